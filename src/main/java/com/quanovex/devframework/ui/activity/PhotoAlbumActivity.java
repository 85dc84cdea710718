/*
 * Shows a grid of device images from the MediaStore, newest first, and lets the user pick up to a
 * limit of them, returning the chosen file paths to the caller as a result. A CursorLoader feeds
 * the grid, and the first load also builds the folder list shown in a bottom popup; picking a
 * folder stores its id and restarts the loader with a filter on that id. The selectedImages list
 * is shared state read and written by the grid cells, the full-screen preview popup and the
 * toolbar and preview buttons, and updateButtons refreshes those buttons after each change.
 * Selection is keyed by file path, not by row id.
 */
package com.quanovex.devframework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanovex.devframework.common.adapter.RecyclerCursorViewAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册
 */

public class PhotoAlbumActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String RESULT_IMAGE_LIST_KEY = "RESULT_DATA_IMAGE_LIST";
    /**
     * Upper limit on selected images, read from the launching intent; falls back to 9 when absent
     * or not positive.
     */
    int maxSelectedCount;
    /**
     * Pixel height given to each grid cell's image view, computed once in onCreateView.
     */
    int imageSize;
    int screenWidth;
    int screenHeight;
    /**
     * Number of grid columns; also divides the screen width when computing imageSize.
     */
    int spanCount = 3;
    /**
     * Chosen DATA paths in the order they were picked; returned as is by returnResult, so its
     * order is the result order.
     */
    List<String> selectedImages = new ArrayList<>();
    ImageCursorAdapter imageAdapter;
    ImageBucketAdapter bucketAdapter;
    /**
     * Row index of the chosen folder in the folder list, used only to scroll the folder popup to
     * that row when it opens.
     */
    int bucketPosition;
    /**
     * Folder filter for the loader; null or empty means every image, which is also the id of the
     * synthetic all-photos folder.
     */
    String bucketId;

    Toolbar toolbar;
    RecyclerView recyclerView;
    MenuItem okMenuItem;
    Button okButton;

    Button bucketButton;
    PopupWindow bucketPopup;
    Button previewButton;

    /**
     * The list holds MediaStore DATA file paths in selection order.
     */
    public static List<String> getResultImageList(Intent data) {
        // Unchecked cast; the extra is the list that returnResult stored under
        // RESULT_IMAGE_LIST_KEY.
        return (List<String>) data.getSerializableExtra(RESULT_IMAGE_LIST_KEY);
    }

    /**
     * Launches the picker for a result; a maxSelectedSize of zero or less ends up as 9 in
     * onCreateView.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int maxSelectedSize) {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("maxSelectedSize", maxSelectedSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rui_activity_photo_album;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // Missing extra gives 9 here, and a zero or negative value is reset to 9 below, so the
        // limit is always at least 1.
        maxSelectedCount = getIntent().getIntExtra("maxSelectedSize", 9);
        if (maxSelectedCount <= 0) {
            maxSelectedCount = 9;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bucketButton = (Button) findViewById(R.id.bucket);
        previewButton = (Button) findViewById(R.id.preview);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // One third of the screen width minus a 10 dp margin, e.g. a 1080 px wide screen gives 360
        // px minus that margin converted to pixels.
        imageSize = screenWidth / spanCount - ConvertUtils.dip2px(this, 10);

        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        bucketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketPopup(v);
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewPopup(v);
            }
        });
    }

    @Override
    public void onInitView() {
        // Relies on toolbar having been found in onCreateView, so that method has to run first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("选择图片");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.rui_ic_arrow_back_white_24dp);

        imageAdapter = new ImageCursorAdapter(this);
        recyclerView.setAdapter(imageAdapter);

        // Loader id 0 is the only loader; bucket changes restart this same id so the callbacks
        // below serve both the first load and every filtered reload.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rui_menu_photo_album, menu);

        // The OK action is a Button action view, so clicks are handled on the button rather than
        // through onOptionsItemSelected.
        okMenuItem = menu.findItem(R.id.okMenu);

        okButton = (Button) okMenuItem.getActionView();
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Sets the initial hidden or counted state now that okMenuItem and okButton exist.
        updateButtons();

        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED
        };
        // With no folder chosen both stay null, so the query returns every external image.
        String select = null;
        String[] selectionArgs = null;
        if(!TextUtils.isEmpty(bucketId)){
            select = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            selectionArgs = new String[]{bucketId};
        }

        // DATE_ADDED descending puts the newest image first, which also makes the first row seen
        // for each folder its cover.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, select, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Folders are built only on the first load, which is unfiltered because bucketId is still
        // null; later filtered loads skip this so the folder list and its counts stay from the
        // full scan.
        if(bucketAdapter == null) {
            Map<String, ImageBucket> bucketMap = new HashMap<>();
            List<ImageBucket> bucketList = new ArrayList<>();
            // Acts as a flag so the all-photos entry is added once, just before the first real
            // folder.
            int count = 0;
            while (data.moveToNext()) {
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));

                if (bucketMap.containsKey(bucketId)) {
                    ImageBucket imageBucket = bucketMap.get(bucketId);
                    imageBucket.imageCount += 1;
                } else {
                    String bucketName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String coverPath = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                    // Example: rows in folders A, A, B, A, C give [all photos 5 with cover row 1,
                    // A 3 with cover row 1, B 1 with cover row 3, C 1 with cover row 5].
                    if (count == 0) {
                        ImageBucket allPhotosBucket = new ImageBucket();
                        allPhotosBucket.bucketId = "";
                        allPhotosBucket.bucketName = "所有照片";
                        allPhotosBucket.coverPath = coverPath;
                        // The all-photos count is the whole cursor size, not a sum of rows counted
                        // so far.
                        allPhotosBucket.imageCount += data.getCount();
                        bucketList.add(allPhotosBucket);
                        count++;
                    }

                    ImageBucket imageBucket = new ImageBucket();
                    imageBucket.bucketId = bucketId;
                    imageBucket.bucketName = bucketName;
                    imageBucket.coverPath = coverPath;
                    imageBucket.imageCount += 1;
                    bucketList.add(imageBucket);
                    bucketMap.put(bucketId, imageBucket);
                }
            }

            bucketAdapter = new ImageBucketAdapter(this);
            bucketAdapter.setData(bucketList);
        }

        // The same cursor backs the grid, filtered or not; on an empty cursor the folder list
        // stays empty and the popup refuses to open.
        imageAdapter.setData(data);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the grid's reference to the cursor the loader is about to release.
        imageAdapter.setData(null);
    }

    /**
     * Called only after the options menu exists, because it writes okMenuItem and okButton; with 2
     * of 9 picked both labels end in (2/9).
     */
    private void updateButtons() {
        if (selectedImages == null || selectedImages.isEmpty()) {
            okMenuItem.setVisible(false);
            okButton.setText("确定");
            // Hiding the preview button with nothing selected means the preview popup never opens
            // with an empty list.
            previewButton.setVisibility(View.GONE);
            previewButton.setText("预览");
        } else {
            okMenuItem.setVisible(true);
            okButton.setText(String.format("确定(%s/%s)", selectedImages.size(), maxSelectedCount));

            previewButton.setVisibility(View.VISIBLE);
            previewButton.setText(String.format("预览(%s/%s)", selectedImages.size(), maxSelectedCount));
        }
    }

    private void showBucketPopup(View parent) {
        // Before the first load has finished there are no buckets yet.
        if(bucketAdapter == null || bucketAdapter.getRealItemCount() <= 1){
            ToastUtils.showShort(this, "无更多相册");
            return;
        }

        bucketPopup = new PopupWindow(this);
        bucketPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup covers the lower half of the screen and scrolls its list to the current
        // folder.
        bucketPopup.setHeight(screenHeight / 2);
        bucketPopup.setOutsideTouchable(true);
        bucketPopup.setFocusable(true);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shares the single bucketAdapter, so its check marks reflect bucketId at the moment it
        // binds.
        recyclerView.setAdapter(bucketAdapter);
        recyclerView.scrollToPosition(bucketPosition);

        bucketPopup.setContentView(recyclerView);
        bucketPopup.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void returnResult(){
        Intent intent = new Intent();
        // Passes the live selectedImages list, relying on ArrayList being Serializable.
        intent.putExtra(RESULT_IMAGE_LIST_KEY, (Serializable) selectedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showPreviewPopup(View parent){
        // Full-screen pager over the current selection in which each page can be unchecked or
        // checked again, with a done button that also returns the result.
        final PopupWindow window = new PopupWindow(this);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        View viewContainer = LayoutInflater.from(this).inflate(R.layout.rui_popwindow_image_preview, null);

        View backView = viewContainer.findViewById(R.id.back);
        final Button doneButton = (Button) viewContainer.findViewById(R.id.okBtn);
        final TextView countText = (TextView) viewContainer.findViewById(R.id.curText);
        final CheckBox statusCheckBox = (CheckBox) viewContainer.findViewById(R.id.status);
        // Every page starts out selected, so the box starts checked for page one; onPageSelected
        // re-syncs it on each later page.
        statusCheckBox.setChecked(true);

        final ViewPager viewPager = (ViewPager) viewContainer.findViewById(R.id.pager);

        // The pager gets a copy, so unchecking an image removes it from selectedImages but keeps
        // its page, letting the user check it again.
        final ImagePreviewAdapter viewPagerAdapter = new ImagePreviewAdapter(this, new ArrayList<String>(selectedImages));
        viewPager.setAdapter(viewPagerAdapter);
        // Counter is 1-based, e.g. the first of 4 pages shows 1/4.
        countText.setText(String.format("%s/%s", 1, viewPagerAdapter.getCount()));
        doneButton.setText(String.format("完成(%s/%s)", selectedImages.size(), maxSelectedCount));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                countText.setText(String.format("%s/%s", position + 1, viewPagerAdapter.getCount()));
                String image = viewPagerAdapter.getImage(position);
                // Re-reads the shared list because the user may have unchecked this image on an
                // earlier visit.
                if(selectedImages.contains(image)){
                    statusCheckBox.setChecked(true);
                }else{
                    statusCheckBox.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        statusCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                String image = viewPagerAdapter.getImage(position);
                // The click has already toggled the box, so its new state is what the user wants;
                // checking again appends the path, moving it to the end of the result order.
                if(statusCheckBox.isChecked()){
                    selectedImages.add(image);
                }else{
                    selectedImages.remove(image);
                }

                if (selectedImages.isEmpty()) {
                    doneButton.setText("完成");
                    doneButton.setVisibility(View.GONE);
                } else {
                    doneButton.setText(String.format("完成(%s/%s)", selectedImages.size(), maxSelectedCount));
                    doneButton.setVisibility(View.VISIBLE);
                }

                // Keeps the toolbar button, preview button and grid masks in step with changes
                // made in the popup.
                updateButtons();
                imageAdapter.notifyDataSetChanged();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Dismiss first, then finish with the current selection.
                returnResult();
            }
        });

        window.setContentView(viewContainer);
        window.showAtLocation(parent.getRootView(), Gravity.TOP, 0, 0);
    }

    /**
     * Grid adapter over the loader cursor; each cell shows one image and its selected state taken
     * from selectedImages.
     */
    class ImageCursorAdapter extends RecyclerCursorViewAdapter<ImageCursorAdapter.Holder> {
        public ImageCursorAdapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context, parent);
        }

        @Override
        public void onBindItemView(Holder holder, Cursor data, int position) {
            // The DATA column holds a file path, so it is loaded through a file URI and used as
            // the selection key.
            String imagePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            String fileUri = String.format("file://%s", imagePath);
            Glide.with(PhotoAlbumActivity.this).load(fileUri)
                    .centerCrop().placeholder(R.mipmap.rui_ic_photo_library_white_48dp)
                    .into(new CommonScaleImageViewTarget(holder.imageView));

            // Bound state comes from the shared list, so recycled cells and notifyDataSetChanged
            // both show the current selection.
            if(selectedImages.contains(imagePath)){
                holder.maskView.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
            }else{
                holder.maskView.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }

            holder.imagePath = imagePath;
            // The tag lets the checkbox listener find this holder and its current path.
            holder.checkBox.setTag(holder);
        }

        /**
         * One grid cell; a tap on the cell and a tap on its checkbox both end in setImageSelected.
         */
        class Holder extends RecyclerViewHolder<Cursor> implements RecyclerViewHolder.OnItemClickListener<Cursor> {
            ImageView imageView;
            View maskView;
            CheckBox checkBox;
            private String imagePath;

            public Holder(Context context, ViewGroup parent) {
                super(context, parent, R.layout.rui_recyclerview_photo_album);
            }

            @Override
            public void initView(View itemView) {
                imageView = (ImageView) itemView.findViewById(R.id.image);
                maskView = itemView.findViewById(R.id.imageMask);
                checkBox = (CheckBox) itemView.findViewById(R.id.status);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Width comes from the grid column; only the height is forced so cells are close
                // to square.
                layoutParams.height = imageSize;
                imageView.setLayoutParams(layoutParams);

                setOnItemClickListener(this);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusClick(v);
                    }
                });
            }

            @Override
            public void onItemClick(RecyclerViewHolder<Cursor> holder) {
                Holder cursorHolder = (Holder) holder;
                // Whole-cell taps have not touched the checkbox, so the wanted state is the
                // opposite of its current one.
                setImageSelected(cursorHolder, !cursorHolder.checkBox.isChecked());
            }

            /**
             * Single place that changes selection from the grid: enforces maxSelectedCount on
             * adding, updates mask and box, then the toolbar and preview buttons.
             */
            private void setImageSelected(Holder holder, boolean selected){
                if (selected) {
                    // With the limit reached no path is added, e.g. a tenth pick at limit 9 shows
                    // the toast.
                    if (selectedImages.size() >= maxSelectedCount) {
                        ToastUtils.showShort(context, String.format("最多选择%s张", maxSelectedCount));
                        // A tapped checkbox has already checked itself; it goes back.
                        holder.checkBox.setChecked(false);
                        return;
                    }

                    selectedImages.add(holder.imagePath);
                    holder.maskView.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.maskView.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                    // Removes by value, so only the first matching path goes.
                    selectedImages.remove(holder.imagePath);
                }

                updateButtons();
            }

            public void statusClick(View statusView){
                // Reads the holder from the tag set in onBindItemView, then applies the state the
                // click already gave the box.
                Holder cursorHolder = (Holder) statusView.getTag();
                setImageSelected(cursorHolder, cursorHolder.checkBox.isChecked());
            }
        }
    }

    /**
     * Folder list adapter for the popup; rows come from the ImageBucket list built in
     * onLoadFinished.
     */
    class ImageBucketAdapter extends RecyclerListViewAdapter<ImageBucket, ImageBucketAdapter.Holder> {
        public ImageBucketAdapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context, parent);
        }

        @Override
        public void onBindItemView(Holder holder, ImageBucket data, int position) {
            holder.nameView.setText(data.bucketName);
            holder.countView.setText(String.format("%s 张", data.imageCount));

            String fileUri = String.format("file://%s", data.coverPath);
            Glide.with(PhotoAlbumActivity.this).load(fileUri).into(holder.coverView);

            String itemBucketId = data.bucketId;
            // A null or empty id is read as "" so the all-photos row matches the unfiltered state.
            if(TextUtils.isEmpty(itemBucketId)){
                itemBucketId = "";
            }

            if(TextUtils.isEmpty(bucketId)){
                // Also rewrites the activity's bucketId from null to "", which the loader treats
                // the same way.
                bucketId="";
            }

            // Only the row matching the current filter shows the check mark.
            if(itemBucketId.equals(bucketId)){
                holder.checkView.setVisibility(View.VISIBLE);
            }else{
                holder.checkView.setVisibility(View.GONE);
            }
        }

        class Holder extends RecyclerViewHolder<ImageBucket> implements RecyclerViewHolder.OnItemClickListener<ImageBucket> {
            ImageView coverView;
            TextView nameView;
            TextView countView;
            ImageView checkView;

            public Holder(Context context, ViewGroup parent) {
                super(context, parent, R.layout.rui_recyclerview_image_bucket);
            }

            @Override
            public void initView(View itemView) {
                coverView = (ImageView) itemView.findViewById(R.id.image);
                nameView = (TextView) itemView.findViewById(R.id.bucket);
                countView = (TextView) itemView.findViewById(R.id.count);
                checkView = (ImageView) itemView.findViewById(R.id.status);

                setOnItemClickListener(this);
            }

            @Override
            public void onItemClick(RecyclerViewHolder<ImageBucket> holder) {
                Holder bucketHolder = (Holder) holder;
                ImageBucket bucket = bucketHolder.getItemData();

                String itemBucketId = bucket.bucketId;
                if(TextUtils.isEmpty(itemBucketId)){
                    itemBucketId = "";
                }

                if(TextUtils.isEmpty(bucketId)){
                    bucketId="";
                }

                // Choosing the folder already shown does nothing and leaves the popup open.
                if(itemBucketId.equals(bucketId)){
                    return;
                }

                // Stored so the next popup opens scrolled to this row.
                bucketPosition = holder.getItemPosition();
                bucketId = itemBucketId;
                bucketButton.setText(bucket.bucketName);
                // Restarting makes onCreateLoader run again with the new bucketId; onLoadFinished
                // then swaps the grid cursor and scrolls to the top.
                getSupportLoaderManager().restartLoader(0, null, PhotoAlbumActivity.this);

                if(bucketPopup != null){
                    bucketPopup.dismiss();
                    bucketPopup = null;
                }
            }
        }
    }

    /**
     * Pager adapter for the preview popup; each page is a PhotoView loading one path from the
     * given list.
     */
    class ImagePreviewAdapter extends PagerAdapter {
        private Context context;
        private List<String> images;

        public ImagePreviewAdapter(Context context, List<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the test.
            return view == object;
        }

        @Override
        public int getCount() {
            // Null list gives zero pages.
            if (images == null) {
                return 0;
            }

            return images.size();
        }

        public String getImage(int position) {
            return images.get(position);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Pages are created on demand by the pager and removed again in destroyItem.
            String imagePath = images.get(position);
            String fileUri = String.format("file://%s", imagePath);
            PhotoView photoView = new PhotoView(context);

            try {
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Glide.with(PhotoAlbumActivity.this).load(fileUri)
                    .fitCenter().placeholder(R.mipmap.rui_ic_photo_library_white_48dp)
                    .into(new CommonScaleImageViewTarget(photoView));

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One folder row: name, newest image as cover and image count; an empty id marks the
     * all-photos entry.
     */
    class ImageBucket{
        private String bucketId;
        private String bucketName;
        private String coverPath;
        private int imageCount;
    }
}
