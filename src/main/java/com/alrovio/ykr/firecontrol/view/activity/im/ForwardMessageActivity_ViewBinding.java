/*
 * Binds ForwardMessageActivity's recyclerView from the layout on top of the base toolbar binding,
 * and clears it again on unbind.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.view.activity.BaseToolbarActivity_ViewBinding;

public class ForwardMessageActivity_ViewBinding<T extends ForwardMessageActivity> extends BaseToolbarActivity_ViewBinding<T> {

    @UiThread
    public ForwardMessageActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ForwardMessageActivity target = (ForwardMessageActivity) this.target;

        // The base fields are released first, then this class's own field is set to null.
        super.unbind();

        target.recyclerView = null;
    }
}
