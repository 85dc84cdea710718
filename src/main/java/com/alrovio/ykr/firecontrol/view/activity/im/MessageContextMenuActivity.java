/*
 * A menu screen for one chat message, opened for a result by ChatFragment. It hides actions that
 * don't fit the message or the chat, then each button sets one of the RESULT_CODE values and
 * finishes. The caller acts on that code.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.alrovio.ykr.firecontrol.R;

public class MessageContextMenuActivity extends FragmentActivity{
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_RECALL = 4;

    private View copyBtn;
    private View deleteBtn;
    private View forwardBtn;
    private View recallBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_context_menu);
        
        copyBtn = findViewById(R.id.copy);
        deleteBtn = findViewById(R.id.delete);
        forwardBtn = findViewById(R.id.forward);
        recallBtn = findViewById(R.id.recall);
        EMMessage message = getIntent().getParcelableExtra("message");
        boolean isChatRoom = getIntent().getBooleanExtra("ischatroom", false);
        
        // Copy stays visible only for plain text and for types not listed here; call records and
        // big-expression text hide it as well.
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute("is_video_call", false)
                        || message.getBooleanAttribute("is_voice_call", false)) {
                    copyBtn.setVisibility(View.GONE);
                    // 大表情不需要复制
                } else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    copyBtn.setVisibility(View.GONE);
                }
                break;
                
            case LOCATION:
                copyBtn.setVisibility(View.GONE);
                break;
                
            case IMAGE:
                copyBtn.setVisibility(View.GONE);
                break;
                
            case VOICE:
                copyBtn.setVisibility(View.GONE);
                break;
                
            case VIDEO:
                copyBtn.setVisibility(View.GONE);
                break;
                
            case FILE:
                copyBtn.setVisibility(View.GONE);
                break;

            default:
        }
        // Chat-room messages get no forward action.
        if(isChatRoom) {
            forwardBtn.setVisibility(View.GONE);
        }
        if(message.direct() == EMMessage.Direct.RECEIVE) {
            recallBtn.setVisibility(View.GONE);
        }
        recallBtn.setVisibility(View.GONE);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
    
    /**
     * Each handler returns its code to ChatFragment's onActivityResult under
     * REQUEST_CODE_CONTEXT_MENU.
     */
    public void copy(View view){
        setResult(RESULT_CODE_COPY);
        finish();
    }
    public void delete(View view){
        setResult(RESULT_CODE_DELETE);
        finish();
    }
    public void forward(View view){
        setResult(RESULT_CODE_FORWARD);
        finish();
    }

    public void recall(View view){
        setResult(RESULT_CODE_RECALL);
        finish();
    }

}
