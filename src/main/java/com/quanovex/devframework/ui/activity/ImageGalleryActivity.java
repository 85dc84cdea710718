/*
 * Full-screen image viewer that pages through local file paths or http(s) URLs given in an Intent,
 * with a dot or counter indicator and, when the "op" extra is true, deletion. The static start
 * helpers put "images", an optional "position" and "op" into the Intent; onCreateView reads them
 * and binds the views and listeners, and onInitView returns early when viewPager was never bound.
 * Each deletion edits the images list in place, records the removed index in deletedPositions and
 * goes through notifyImageChange, which rebuilds the pager. Leaving by the back key, the back view
 * or home returns the recorded indices as the result whenever any exist.
 */
package com.quanovex.devframework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanovex.devframework.common.adapter.RecyclerListViewAdapter;
import com.quanovex.devframework.common.adapter.RecyclerViewHolder;
import com.quanovex.devframework.common.utils.ConvertUtils;
import com.quanovex.devframework.common.view.AppCompatActivity;
import com.quanovex.devframework.ui.R;
import com.quanovex.devframework.ui.utils.ToastUtils;
import com.quanovex.devframework.ui.widget.glide.CommonScaleImageViewTarget;
import com.quanovex.devframework.ui.widget.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ImageGalleryActivity extends AppCompatActivity {
    /**
     * Extra key for the List<Integer> of deleted indices written by finishWithResult.
     */
    public static final String EXTRA_RESULT_DEL_POSITION = "RESULT_DEL_POSITION";
    ViewPager viewPager;
    RecyclerView circleIndicator;
    TextView numberIndicator;
    View backView,delView,opView;
    // 图片数据
    List<String> images;
    /**
     * Current page index, updated by onPageSelected and stepped back when the last page is
     * deleted.
     */
    int position;
    // 是否操作模式
    boolean isOpMode,useNumberIndicator;
    //已删除的图片坐标
    List<Integer> deletedPositions = new ArrayList<>();
    /**
     * Replaced with a new instance after every deletion.
     */
    ImageGallery imageGallery;
    // 退出页面，结果返回:删除的坐标
    private void finishWithResult(){
        // A result is set only when something was deleted; otherwise the caller gets the default
        // cancelled result with no data.
        if(!deletedPositions.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_DEL_POSITION, (Serializable)deletedPositions);
            setResult(RESULT_OK,intent);
        }
        finish();
    }
    /**
     * Returns null when the extra is absent.
     */
    public static List<Integer> getResultDelPosition(Intent intent){
        return (List<Integer>)intent.getSerializableExtra(EXTRA_RESULT_DEL_POSITION);
    }
    /**
     * The plain start helpers leave "op" unset, so the delete view is hidden; only the for-result
     * helpers set it to true. Without a position the gallery opens at index 0.
     */
    public static void startActivity(Context context,List<String> images){
        final Intent intent = new Intent(context,ImageGalleryActivity.class);
        intent.putExtra("images",(Serializable)images);
        context.startActivity(intent);
    }
    public static void startActivity(Context context,List<String> images,int position){
        final Intent intent = new Intent(context,ImageGalleryActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("images",(Serializable)images);
        context.startActivity(intent);
    }
    public static void startActivityForResult(Activity context,int requestCode,List<String> images){
        final Intent intent = new Intent(context,ImageGalleryActivity.class);
        intent.putExtra("images",(Serializable)images);
        intent.putExtra("op",true);
        context.startActivityForResult(intent,requestCode);
    }
    public static void startActivityForResult(Activity context,int requestCode,List<String> images,int position){
        final Intent intent = new Intent(context,ImageGalleryActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("images",(Serializable)images);
        intent.putExtra("op",true);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rui_activity_image_gallery;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        images = (List<String>)intent.getSerializableExtra("images");
        position = intent.getIntExtra("position",0);
        isOpMode = intent.getBooleanExtra("op",false);

        // On a missing or empty list it toasts and returns before binding views, leaving viewPager
        // null for onInitView's check.
        if(images == null || images.isEmpty()){
            ToastUtils.showShort(ImageGalleryActivity.this,"参数错误");
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.gallery);
        circleIndicator = (RecyclerView) findViewById(R.id.circleIndicator);
        numberIndicator = (TextView) findViewById(R.id.numberIndicator);
        delView =findViewById(R.id.del);
        backView = findViewById(R.id.back);
        opView = findViewById(R.id.op);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping only moves the index and redraws the indicator; the adapter is not
                // rebuilt.
                ImageGalleryActivity.this.position = position;
                notifyImageChange(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each recorded index refers to the list as it was at that deletion, e.g. deleting
                // index 0 twice from [a,b,c] records [0,0] and removes a then b.
                deletedPositions.add(position);
                images.remove(position);
                // Deleting the last page steps back: with 3 images at position 2, removal leaves 2
                // and position becomes 1. Deleting the only image gives -1, but notifyImageChange
                // then sees the empty list and finishes.
                if(position == images.size() ){
                    position--;
                }
                notifyImageChange(true);
            }
        });
    }

    @Override
    public void onInitView() {
        // 参数错误: the views were not bound, so there is nothing to initialise.
        if(viewPager == null){
            return;
        }
        if(isOpMode){
            delView.setVisibility(View.VISIBLE);
        }else{
            delView.setVisibility(View.GONE);
        }
        imageGallery = new ImageGallery(this);
        viewPager.setAdapter(imageGallery);
        // More than 10 images use an "n/total" counter, 10 or fewer one dot per image; the choice
        // is made once here and stays after deletions.
        if(images.size() > 10){
            circleIndicator.setVisibility(View.GONE);
            numberIndicator.setVisibility(View.VISIBLE);
            useNumberIndicator = true;
        }else {
            circleIndicator.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            circleIndicator.setLayoutManager(linearLayoutManager);
            CircleAdapter circleAdapter = new CircleAdapter(this);
            circleAdapter.setData(images);
            circleIndicator.setAdapter(circleAdapter);
            numberIndicator.setVisibility(View.GONE);
            useNumberIndicator = false;
        }

        viewPager.setCurrentItem(position);
        // Draws the indicator for the starting page.
        notifyImageChange(false);
    }
    /**
     * After a deletion a fresh adapter is set, so the pager re-creates its pages from the
     * shortened list, then jumps back to position.
     */
    public void notifyImageChange(boolean notifyChange){
        if(notifyChange){
            if(images == null || images.isEmpty()){
               // The pager is told its adapter is now empty before the screen closes.
               imageGallery.notifyDataSetChanged();
               finishWithResult();
               return;
            }
            imageGallery = new ImageGallery(this);
            viewPager.setAdapter(imageGallery);
            viewPager.setCurrentItem(position);
            if(!useNumberIndicator)
            circleIndicator.getAdapter().notifyDataSetChanged();
        }
        // The counter is 1-based, e.g. position 2 of 5 images shows "3/5"; otherwise the dots are
        // rebound so the filled one follows position.
        if(useNumberIndicator)
        numberIndicator.setText(String.format("%s/%s",position + 1,images.size()));
        else circleIndicator.getAdapter().notifyDataSetChanged();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rui_menu_image_gallery, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the deleted indices are returned rather than the screen closing with
        // no result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult();
            return true;
        } else return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if(id == R.id.delMenu){
            // Unlike the delete view, this reads the index from the pager rather than the field.
            final int position = viewPager.getCurrentItem();
            images.remove(position);
            deletedPositions.add(position);
            // As with the delete button: deleting the last page steps back one, then the pager
            // and indicators follow.
            this.position = position == images.size() ? position - 1 : position;
            notifyImageChange(true);
        }else {
            if(id == android.R.id.home){
                finishWithResult();
                return true;
            }
        }
        // Delete falls through to the superclass, so its return value decides; only home returns
        // true directly.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads the activity's images list directly, so the page count follows deletions.
     */
    class ImageGallery extends PagerAdapter {
        private Context context;

        public ImageGallery(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUrl = images.get(position);
            if(!imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")){
                imageUrl ="file://"+imageUrl;
            }
            PhotoView photoImage = new PhotoView(context);
            // If adding the view fails, the error is printed and the page is still loaded and
            // returned.
            try {
                container.addView(photoImage, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Glide fits the image inside the page, shows the loop icon while loading and the
            // broken-image icon on failure.
            Glide.with(ImageGalleryActivity.this).load(imageUrl).fitCenter()
                    .placeholder(R.mipmap.rui_ic_loop_white_24dp)
                    .error(R.mipmap.rui_ic_broken_image_white_24dp)
                    .into(new CommonScaleImageViewTarget(photoImage));
            return photoImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its PhotoView.
            return view == object;
        }
    }

    /**
     * One dot per image; the dot whose index matches the activity's position is solid, all others
     * hollow.
     */
    class CircleAdapter extends RecyclerListViewAdapter<String,CircleAdapter.Holder>{

        public CircleAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemView(Holder holder, String data, int position) {
            if(ImageGalleryActivity.this.position == position){
                holder.itemView.setBackgroundResource(R.drawable.rui_circle_solid_white);
            }else{
                holder.itemView.setBackgroundResource(R.drawable.rui_circle_hollow_white);
            }
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context,parent);
        }
        class Holder extends RecyclerViewHolder<String>{

            public Holder(Context context, ViewGroup parent) {
                // The item is a bare View whose size and drawable are set in initView and
                // onBindItemView.
                super(context, new View(context));
            }

            @Override
            public void initView(View itemView) {
                // Each dot is 8dp square with 1dp of space on both sides, so dot centres are 10dp
                // apart.
                int length = ConvertUtils.dip2px(context,8);
                int margin = ConvertUtils.dip2px(context,1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(length,length);
                layoutParams.setMargins(margin,0,margin,0);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

}
