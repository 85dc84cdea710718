/*
 * A RecyclerView grid of square ImagePicker cells, one per path in imageList plus a trailing add
 * cell while editable and below maxCount. Each cell's Holder takes over its picker's clicks:
 * delete edits the list directly, and gallery or album taps launch activities for the whole grid
 * under requestCode and remember the clicked picker and action. The camera is left to the picker
 * itself. The host must forward onActivityResult, which merges returned images or deletions into
 * imageList and refreshes the adapter. Column count and cell size follow the laid-out width and,
 * with autoColumn, the number of images.
 */
package com.quanovex.devframework.ui.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quanovex.devframework.ui.R;
import com.quanovex.devframework.ui.activity.ImageGalleryActivity;
import com.quanovex.devframework.ui.activity.PhotoAlbumActivity;
import com.quanovex.devframework.ui.widget.photo.ImagePicker.SelectType;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerGrid extends RecyclerView {
    Context context;
    Activity activity;

    //表格的列数，默认是3列。
    int columnCount = 3;
    //实际设定到GridLayoutManager的列数。
    int spanCount = 3;

    //允许的最大图片数量，默认9张。
    int maxCount = 9;

    int addImageHolder = R.mipmap.rui_ic_add_a_photo_black_48dp;
    int delImageHolder = R.mipmap.rui_ic_remove_circle_black_24dp;

    //控件实际测量的宽度，在onLayout中保存。
    int measuredWidth;
    //根据控件实际宽度和列数计算出来的图片实际显示的大小，包括边界在内。
    int itemSize;

    //标记最大图片数量是否是自动。
    //为true时，设置的图片超过maxCount会自动扩大maxCount。
    //为false时，超出maxCount的图片会被截掉。
    boolean autoMaxCount;

    /**
     * When true, updateColumnCount uses one column per image, up to columnCount.
     */
    boolean autoColumn;
    boolean readOnly;

    /**
     * Paths in display order; setImageList may store the caller's list itself or a subList view of
     * it, so outside changes to that list show up here.
     */
    List<String> imageList;

    /**
     * Used for gallery and album launches from any cell; camera launches use the picker's own
     * code.
     */
    int requestCode;

    /**
     * Picker and action of the last cell tap, set by Holder and read by onActivityResult to route
     * the result.
     */
    ImagePicker imagePicker;
    SelectType selectType;

    GridLayoutManager layoutManager;
    ImageAdapter adapter;
    boolean delVisible;

    //不滚动到底部，需要用在scrollview当中以显示完整的图片。
    boolean noScroll;

    public ImagePickerGrid(Context context) {
        super(context);
        initView(context);
    }

    public ImagePickerGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImagePickerGrid(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int currentRequestCode() {
        return requestCode;
    }

    private void initView(Context context) {
        this.context = context;
        // Requires an Activity context; the cast throws otherwise.
        activity = (Activity) context;
        imageList = new ArrayList<>();
        layoutManager = new GridLayoutManager(context, spanCount);
        setLayoutManager(layoutManager);
        adapter = new ImageAdapter();
        setAdapter(adapter);
        // 图片增减之后，自动列数随之更新。
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateColumnCount();
            }
        });
    }

    //控件实际宽度发生改变，或者列数发生改变时，都会引起itemSize的变化。需要在这里更新。
    private void updateItemSize() {
        // Integer division: a grid 1000 px wide with 3 columns gives cells of 333 px. It is 0
        // until the first layout.
        itemSize = measuredWidth / spanCount;
    }

    private void updateColumnCount() {
        /*
        自动列数时，有几张图片就显示几列，最多是columnCount。
        非自动列数时，两个列数是相等的。
         */
        int column = 1;
        // Recomputed from setAutoColumn and setColumnCount, and whenever the images change.
        if (autoColumn) {
            // Example with columnCount 3: no images gives 1 column, 2 images give 2, and 5 images
            // give 3.
            if (imageList == null || imageList.isEmpty()) {
                column = 1;
            } else if (imageList.size() < columnCount) {
                column = imageList.size();
            } else {
                column = columnCount;
            }
        } else {
            column = columnCount;
        }
        setRealColumnCount(column);
    }

    private void setRealColumnCount(int count) {
        int oldColumn = spanCount;
        spanCount = count;
        // This check also ends the loop: notifyDataSetChanged calls back into updateColumnCount,
        // which then finds the count unchanged.
        if (oldColumn != spanCount) {
            // The layout manager, the cell size and the cells are touched only when the value
            // actually changes.
            layoutManager.setSpanCount(spanCount);
            updateItemSize();
            adapter.notifyDataSetChanged();
        }
    }

    public void clearImage() {
        // A fresh list rather than clear(), so a list passed to setImageList is left untouched.
        imageList = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public int getAddImageHolder() {
        return addImageHolder;
    }

    public int getDelImageHolder() {
        return delImageHolder;
    }

    public List<String> getImageList() {
        // Returns the live list, not a copy.
        return imageList;
    }

    public int getMaxCount() {
        return maxCount;
    }


    public boolean hasImageList() {

        return imageList != null && !imageList.isEmpty();

    }

    public boolean isAutoColumn() {
        return autoColumn;
    }

    public boolean isAutoMaxCount() {
        return autoMaxCount;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dropped unless OK and a cell tap recorded both an action and a picker; past these checks
        // selectType is cleared whether or not the request code matched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (selectType == null) {
            return;
        }

        if (imagePicker == null) {
            return;
        }

        //拍照的结果交给ImagePicker处理。
        if (selectType == SelectType.CAMERA) {
            // The picker started the camera under its own request code, so that code is checked
            // here instead of the grid's.
            if (imagePicker.getRequestCode() == requestCode) {
                //调用ImagePicker的onActivityResult，来处理拍照之后的逻辑。
                imagePicker.onActivityResult(requestCode, resultCode, data);

                //获取拍照保存的图片，放入列表。刷新列表。
                String image = imagePicker.getImageFile();
                // Adds the path the picker holds after handling the capture.
                imageList.add(image);
                adapter.notifyDataSetChanged();
            }

        } else if (selectType == SelectType.PHOTO_ALBUM) {
            //处理从相册选择的图片。
            if (this.requestCode == requestCode) {
                //获取选择的图片列表，放入列表。刷新列表。
                List<String> images = PhotoAlbumActivity.getResultImageList(data);
                // The album was opened with the remaining capacity as its limit, worked out in
                // Holder.
                imageList.addAll(images);
                adapter.notifyDataSetChanged();
            }

        } else if (selectType == SelectType.IMAGE_GALLERY) {
            //从图片查看器返回的结果。
            if (this.requestCode == requestCode) {
                //获取删除的图片，在列表中删除。刷新列表。
                List<Integer> delPositions = ImageGalleryActivity.getResultDelPosition(data);
                // Each returned position is passed to remove(int) and so taken as an index, not as
                // an object to find.
                for (int i : delPositions) {
                    imageList.remove(i);
                }
                adapter.notifyDataSetChanged();
            }
        }
        //处理完成，等待后续选择类别。
        selectType = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is known only at layout, so the cell size is recomputed and cells are rebound to
        // pick up the new height and margins.
        if (changed) {
            measuredWidth = getMeasuredWidth();
            updateItemSize();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (noScroll) {
            //将高度调整为可容纳的最大尺寸，自动到底部。
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    /**
     * Rebinding matters only when an add cell exists, that is, when the grid is editable and below
     * maxCount.
     */
    public void setAddImageHolder(int addImageHolder) {
        this.addImageHolder = addImageHolder;
        if (readOnly) {
            return;
        }

        if (imageList != null) {
            if (imageList.size() >= maxCount) {
                return;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setAutoColumn(boolean autoColumn) {

        this.autoColumn = autoColumn;
        updateColumnCount();
    }

    public void setAutoMaxCount(boolean autoMaxCount) {
        this.autoMaxCount = autoMaxCount;
    }

    public void setColumnCount(int count) {
        // Values below 1 are ignored, which keeps at least one column and a non-zero divisor in
        // updateItemSize.
        if (count < 1) {
            return;
        }
        if (columnCount == count) {
            return;
        }
        columnCount = count;
        updateColumnCount();
    }

    public void setDelImageHolder(int delImageHolder) {
        this.delImageHolder = delImageHolder;
        if (readOnly) {
            return;
        }
        if (!hasImageList()) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    public void setDelVisible(boolean visible){
        delVisible = visible;
        if (readOnly) {
            return;
        }
        if (!hasImageList()) {
            return;
        }

        adapter.notifyDataSetChanged();
    }


    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
        if (this.imageList == null) {
            this.imageList = new ArrayList<>();
        }
        // Example with maxCount 9 and 12 paths: with autoMaxCount the limit rises to 12, otherwise
        // only the first 9 remain, as a subList view.
        if (this.imageList.size() > maxCount) {
            if (autoMaxCount) {
                maxCount = this.imageList.size();
            } else {
                this.imageList = this.imageList.subList(0, maxCount);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setImageList(String[] imageFiles) {
        List<String> imageList = new ArrayList<>();
        if (imageFiles != null && imageFiles.length > 0) {
            for (String image : imageFiles) {
                imageList.add(image);
            }
        }
        setImageList(imageList);
    }

    public void setMaxCount(int count) {
        // Clamped to at least 1. With autoMaxCount only a count above the current image count is
        // taken: with 5 images a count of 3 or 5 leaves maxCount as it was, while 8 sets it.
        if (count < 1) {
            count = 1;
        }
        if (autoMaxCount) {
            if (imageList == null) {
                maxCount = count;
                return;
            }
            if (imageList.size() < count) {
                maxCount = count;
                return;
            }
        } else {
            maxCount = count;
            if (imageList == null) {
                return;
            }
            // Without autoMaxCount, images beyond the new limit are cut from the end.
            if (imageList.size() > maxCount) {
                imageList = imageList.subList(0, maxCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setReadOnly(boolean readOnly) {
        boolean oldReadOnly = this.readOnly;
        this.readOnly = readOnly;
        // Rebinds only on a change, since read-only alters the item count and each cell's mode.
        if (oldReadOnly != readOnly){
            adapter.notifyDataSetChanged();
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        @Override
        public int getItemCount() {
            if (readOnly) {
                return imageList == null ? 0 : imageList.size();
            } else {
                // Editable grids add one trailing add cell until full: 4 images with maxCount 9
                // give 5 items, and 9 images give 9.
                return imageList == null ? 1 : imageList.size() == maxCount ? imageList.size() : imageList.size() + 1;
            }
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            //计算出临时的边界大小，然后重新为ImagePicker设定大小。
            int margin = (int) (measuredWidth * 0.01);
            // Margins are 1% of the grid width, subtracted spanCount times on each side: width
            // 1000, margin 10, 3 columns and itemSize 333 give a height of 273. Before the first
            // layout itemSize is 0, the height is not positive and the params are left alone.
            int height = itemSize - spanCount * 2 * margin;
            if (height > 0) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.picker.getLayoutParams();
                layoutParams.setMargins(margin, margin, margin, margin);
                layoutParams.height = height;
                holder.picker.setLayoutParams(layoutParams);
            }

            // Every property is set again on each bind because RecyclerView reuses pickers for
            // other positions.
            holder.picker.setPlaceholderAddImage(addImageHolder);

            holder.picker.setPlaceholderDelImage(delImageHolder);

            holder.picker.setReadOnly(readOnly);

            holder.picker.setDelVisible(delVisible);

            // Saved at bind time; each list change here is followed by notifyDataSetChanged, which
            // rebinds and refreshes it.
            holder.position = position;

            //保存holder，点击时用来获取位置。
            holder.picker.setTag(holder);

            // Positions past the end of the list are the trailing add cell and show the
            // placeholder.
            if (imageList == null || imageList.isEmpty() || position >= imageList.size()) {
                holder.picker.setImageUri(null);
            } else {
                holder.picker.setImageUri(imageList.get(position));
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

            ImagePicker picker = new ImagePicker(context);
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT
                    , GridLayoutManager.LayoutParams.WRAP_CONTENT);
            picker.setLayoutParams(layoutParams);
            // Square cells: the picker takes the column width and uses it as its height.
            picker.setHeightEqWidth(true);
            return new Holder(picker);
        }

        class Holder extends RecyclerView.ViewHolder implements ImagePicker.ImagePickerClickListener {
            ImagePicker picker;
            int position;

            public Holder(View itemView) {
                super(itemView);
                picker = (ImagePicker) itemView;
                // Every cell routes its clicks here; returning true stops the picker from acting
                // on its own.
                picker.setOnImagePickerClickListener(this);
            }

            @Override
            public boolean onImagePickerClick(ImagePicker imagePicker, SelectType selectType) {

                ImagePickerGrid.this.imagePicker = imagePicker;
                ImagePickerGrid.this.selectType = selectType;

                // The picker's tag holds the Holder last bound to it, which gives the cell's
                // current position.
                Holder holder = (Holder) imagePicker.getTag();

                if (selectType == SelectType.DEL) {
                    imageList.remove(holder.position);
                    adapter.notifyDataSetChanged();
                    return true;

                } else if (selectType == SelectType.IMAGE_GALLERY) {

                    if (readOnly) {
                        // Read-only viewing asks for no result, so the gallery cannot delete from
                        // the grid.
                        ImageGalleryActivity.startActivity(activity,imageList,holder.position);
                    } else {
                        ImageGalleryActivity.startActivityForResult(activity, currentRequestCode(), imageList, holder.position);
                    }
                    return true;
                } else if (selectType == SelectType.PHOTO_ALBUM) {

                    int imageCount = 0;
                    if (imageList != null) {
                        imageCount = imageList.size();
                    }
                    //计算还可以挑选的图片数量
                    PhotoAlbumActivity.startActivityForResult(activity, currentRequestCode(), (maxCount - imageCount));
                    return true;
                }
                // SHOW_PANEL and CAMERA return false so the picker opens its popup or starts the
                // camera itself; the stored selectType and imagePicker later route the camera
                // result.
                return false;
            }
        }
    }

}
