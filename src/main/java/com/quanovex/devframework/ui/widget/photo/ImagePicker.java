/*
 * A frame holding one image slot. With no image it shows an add placeholder, and a tap opens a
 * bottom popup offering camera or album; with an image a tap opens ImageGalleryActivity. Each user
 * action is first offered to an optional ImagePickerClickListener, which takes it over by
 * returning true. Launched activities are recorded in pendingSelectType under requestCode, and the
 * hosting Activity must forward onActivityResult, which routes the result to the matching handler
 * and reports through ImagePickerChangeListener. The setImageUri overloads store the path, load it
 * with Glide and refresh the delete badge.
 */
package com.quanovex.devframework.ui.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.quanovex.devframework.common.utils.DiskCardUtils;
import com.quanovex.devframework.ui.R;
import com.quanovex.devframework.ui.activity.ImageGalleryActivity;
import com.quanovex.devframework.ui.activity.PhotoAlbumActivity;
import com.quanovex.devframework.ui.widget.glide.CommonScaleImageViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图片挑选控件。
 * 未设置图片时，默认显示一个加号，点击弹窗，可以选择拍照或者从相册选择。
 * 设置了图片时，显示图片，点击图片，打开图片浏览器。
 * 支持单击大图浏览。
 * 支持设置成宽度和高度相等。（参考图片网格时的样式）
 */

public class ImagePicker extends FrameLayout {

    /**
     * Actions passed to ImagePickerClickListener; CAMERA, PHOTO_ALBUM and IMAGE_GALLERY are also
     * kept in pendingSelectType to route activity results, while SHOW_PANEL and DEL are only
     * reported.
     */
    public static enum SelectType {
        CAMERA, PHOTO_ALBUM, IMAGE_GALLERY, SHOW_PANEL,DEL
    }

    //添加图片的占位图片。
    int placeholderAddImage = R.mipmap.rui_ic_add_a_photo_black_48dp;

    //删除图片的占位图片。
    int placeholderDelImage = R.mipmap.rui_ic_remove_circle_black_24dp;

    /**
     * Fills the whole frame and shows either the placeholder or the loaded image.
     */
    ImageView imageView;
    /**
     * Delete badge in the top right corner, hidden unless updateDelVisibility allows it.
     */
    ImageView delImageView;

    /**
     * When true, onMeasure forces the height to equal the measured width.
     */
    boolean heightEqWidth;

    /**
     * Request code for every activity this picker starts; onActivityResult ignores results
     * carrying any other code.
     */
    int requestCode;

    private Context context;
    /**
     * Cast from the constructor context, so the picker must be created with an Activity context or
     * initViews throws ClassCastException.
     */
    private Activity activity;

    ImagePickerChangeListener changeListener;
    ImagePickerClickListener clickListener;
    /**
     * Target file chosen for the last camera request; handleCameraResult uses it only if it exists
     * on disk.
     */
    File cameraImageFile;
    /**
     * Which launched activity awaits a result; set just before launching and cleared once
     * onActivityResult handles a result, so a result with no pending type is ignored.
     */
    SelectType pendingSelectType;

    /**
     * Path or URI of the current image; null or empty means the slot is empty.
     */
    String imageFile;

    /**
     * Size saved in onLayout when the bounds change; both stay 0 until the first layout.
     */
    int realWidth;
    int realHeight;

    boolean saveCameraImageToAlbum;

    boolean readOnly;
    //是否显示删除按钮，在非只读模式下有效。
    boolean delVisible;

    public ImagePicker(Context context) {
        super(context);
        initViews(context);
    }

    public ImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImagePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public ImagePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private int currentRequestCode() {
        return requestCode;
    }

    private void initViews(Context context) {
        this.context = context;
        this.activity = (Activity) context;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts empty, so the add placeholder shows until setImageUri is called.
        imageView.setImageResource(placeholderAddImage);

        addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        delImageView = new ImageView(context);
        delImageView.setImageResource(placeholderDelImage);
        delImageView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // FrameLayout stacks children in the order they are added, so the badge drawn later sits
        // over the image at the top right.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(delImageView, params);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // SHOW_PANEL goes to the listener first; returning true skips both the gallery
                    // and the popup.
                    if (clickListener.onImagePickerClick(ImagePicker.this, SelectType.SHOW_PANEL)) {
                        return;
                    }
                }
                onImageClick();
            }
        });

        delImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    if (clickListener.onImagePickerClick(ImagePicker.this, SelectType.DEL)) {
                        return;
                    }
                }
                // Without a listener taking over, delete only clears the slot; no change listener
                // is called on this path.
                setImageUri(null);
            }
        });

    }

    private void handleCameraResult(Intent data) {
        // Returns without change when no capture was requested or the camera left no file, so the
        // current image is kept.
        if (cameraImageFile == null) {
            return;
        }
        if (!cameraImageFile.exists()) {
            return;
        }

        // Saved before setImageUri overwrites imageFile so the listener receives both the new and
        // the old path.
        String oldImageFile = imageFile;
        setImageUri(cameraImageFile.getAbsolutePath());
        //按设置将拍照的图片保存到相册。
        if (saveCameraImageToAlbum) {
            try {
                // Copying into the media store is best effort: any failure is only logged, and the
                // picker already shows the new image.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        cameraImageFile.getAbsolutePath(), cameraImageFile.getName(), "");
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraImageFile)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (changeListener != null) {
            changeListener.onImagePickerSelected(this, imageFile, oldImageFile);
        }
    }


    private void updateDelVisibility() {
        // The badge shows only when editable, enabled through setDelVisible and holding an image;
        // for example readOnly true hides it whatever delVisible says.
        if (readOnly || !delVisible || !isHasImage()) {
            delImageView.setVisibility(View.GONE);
        } else {
            delImageView.setVisibility(View.VISIBLE);
        }
    }

    private void handleAlbumResult(Intent data) {
        List<String> imageList = PhotoAlbumActivity.getResultImageList(data);
        if (imageList == null) {
            return;
        }

        if (imageList.isEmpty()) {
            return;
        }

        String oldImageFile = imageFile;
        // Only the first returned path is used, since the picker holds a single image.
        setImageUri(imageList.get(0));
        if (changeListener != null) {
            changeListener.onImagePickerSelected(this, imageFile, oldImageFile);
        }
    }

    private void onImageClick() {

        // With an image a tap means view; without one it means add, which read-only mode
        // suppresses.
        if (isHasImage()) {
            if (clickListener != null) {
                if (clickListener.onImagePickerClick(this, SelectType.IMAGE_GALLERY)) {
                    return;
                }
            }
            pendingSelectType = SelectType.IMAGE_GALLERY;
            List<String> imageList = new ArrayList<>();
            imageList.add(imageFile);
            // Read-only viewing starts the gallery without asking for a result, so no deletion can
            // come back to this picker.
            if (readOnly) {
                ImageGalleryActivity.startActivity(context, imageList);
            } else {
                ImageGalleryActivity.startActivityForResult(activity, currentRequestCode(), imageList);
            }
        } else {
            if (readOnly) {
                return;
            }
            // A new popup is built on each tap rather than kept between taps.
            OpMenuPopupWindow opMenuPopupWindow = new OpMenuPopupWindow();
            opMenuPopupWindow.show();
        }
    }

    private void handleGalleryResult(Intent data) {
        // Any non-empty list of deleted positions clears the slot, because the gallery was opened
        // with this picker's single image.
        List<Integer> delImage = ImageGalleryActivity.getResultDelPosition(data);
        if (delImage == null) {
            return;
        }

        if (delImage.isEmpty()) {
            return;
        }

        String oldImageFile = imageFile;
        setImageUri(null);
        if (changeListener != null) {
            changeListener.onImagePickerDeleted(this, oldImageFile);
        }
    }

    public String getImageFile() {
        return imageFile;
    }

    public ImagePickerChangeListener getOnImagePickerChangeListener() {
        return changeListener;
    }

    public ImagePickerClickListener getOnImagePickerClickListener() {
        return clickListener;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isHasImage() {
        return !TextUtils.isEmpty(imageFile);
    }

    public boolean isHeightEqWidth() {
        return heightEqWidth;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSaveCameraImageToAlbum() {
        return saveCameraImageToAlbum;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is handled only if it is OK, carries this picker's requestCode and has a
        // pending action.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != this.requestCode) {
            return;
        }
        if (pendingSelectType == null) {
            return;
        }
        switch (pendingSelectType) {
            case CAMERA:
                handleCameraResult(data);
                break;

            case PHOTO_ALBUM:
                handleAlbumResult(data);
                break;

            case IMAGE_GALLERY:
                handleGalleryResult(data);
                break;
        }
        // Cleared after a handled result so a later result is not routed to the same handler
        // again.
        pendingSelectType = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Saved only when the bounds change, so getRealWidth and getRealHeight return the last
        // laid-out size.
        if (changed) {
            realHeight = getMeasuredHeight();
            realWidth = getMeasuredWidth();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!heightEqWidth) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // getDefaultSize with a minimum of 0 takes the spec size for AT_MOST and EXACTLY; that
            // width then becomes an EXACTLY spec for both axes, so a slot 300 px wide is measured
            // 300 by 300.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = getMeasuredWidth();
            // 高度和宽度一样
            heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                    MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDelVisible(boolean visible) {
        delVisible = visible;
        updateDelVisibility();
    }

    public void setHeightEqWidth(boolean heightEqWidth) {
        this.heightEqWidth = heightEqWidth;
    }

    /**
     * An empty path resets to the add placeholder; otherwise Glide loads asynchronously,
     * center-cropped, with a loading placeholder and a broken-image fallback.
     */
    public void setImageUri(String imageFile) {
        this.imageFile = imageFile;
        if (TextUtils.isEmpty(imageFile)) {
            imageView.setImageResource(placeholderAddImage);
        } else {
            Glide.with(context).load(this.imageFile)
                    .centerCrop()
                    .placeholder(R.mipmap.rui_ic_loop_white_24dp)
                    .error(R.drawable.rui_ic_broken_image_grey_500_36dp)
                    .into(new CommonScaleImageViewTarget(imageView));
        }
        // The badge depends on whether an image is now set, so it is refreshed after every change.
        updateDelVisibility();
    }

    /**
     * Same as the one-argument form, except that override makes Glide decode at width by height
     * pixels and a different error image is used.
     */
    public void setImageUri(String imageFile, int width, int height) {
        this.imageFile = imageFile;
        if (TextUtils.isEmpty(imageFile)) {
            imageView.setImageResource(placeholderAddImage);
        } else {
            Glide.with(context).load(this.imageFile)
                    .override(width, height)
                    .centerCrop()
                    .placeholder(R.mipmap.rui_ic_loop_white_24dp)
                    .error(R.mipmap.rui_ic_broken_image_white_24dp)
                    .into(new CommonScaleImageViewTarget(imageView));
        }

        updateDelVisibility();
    }

    public void setImageViewBackgroundColor(int color) {
        imageView.setBackgroundColor(color);
    }

    public void setOnImagePickerChangeListener(ImagePickerChangeListener listener) {
        changeListener = listener;
    }

    public void setOnImagePickerClickListener(ImagePickerClickListener listener) {
        clickListener = listener;
    }

    /**
     * Applied at once only if the slot is empty; with an image the new placeholder appears the
     * next time the slot is cleared.
     */
    public void setPlaceholderAddImage(int placeholderAddImage) {
        this.placeholderAddImage = placeholderAddImage;
        if (!isHasImage()) {
            imageView.setImageResource(this.placeholderAddImage);
        }
    }

    public void setPlaceholderDelImage(int placeholderDelImage) {
        this.placeholderDelImage = placeholderDelImage;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    public void setSaveCameraImageToAlbum(boolean saveToAlbum) {
        saveCameraImageToAlbum = saveToAlbum;
    }

    /**
     * Reports finished changes: a new image from camera or album, or a removal through the
     * gallery.
     */
    public interface ImagePickerChangeListener {
        void onImagePickerSelected(ImagePicker imagePicker, String imageFile, String oldImageFile);

        void onImagePickerDeleted(ImagePicker imagePicker, String oldImageFile);
    }

    public interface ImagePickerClickListener {
        /**
         * 允许在显示弹框前，由外部逻辑接管点击的事件。
         *
         * @return true表示用户已经对事件做了处理。
         */
        boolean onImagePickerClick(ImagePicker imagePicker, SelectType selectType);
    }

    /**
     * Bottom panel with camera, album and close buttons over a full-window dimmed background; each
     * button dismisses it.
     */
    class OpMenuPopupWindow {

        Button cameraButton;
        Button albumButton;
        PopupWindow popupWindow;

        public OpMenuPopupWindow() {
            View rootView = LayoutInflater.from(context).inflate(R.layout.rui_popwindow_imagepicker_op, null);
            cameraButton = (Button) rootView.findViewById(R.id.camera);
            albumButton = (Button) rootView.findViewById(R.id.album);

            rootView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(v);
                }
            });

            cameraButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraClick(v);
                }
            });

            albumButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumClick(v);
                }
            });

            popupWindow = new PopupWindow(rootView);
            // Focusable and outside-touchable, together with the background drawable set below,
            // let the popup close on a tap outside its content.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            popupWindow.setAnimationStyle(R.style.RUI_PopupWindow_Anim1);

        }


        public void albumClick(View view) {
            // do-while(false) lets break skip the launch when the listener takes over, while the
            // popup is still dismissed after the loop.
            do {
                if (clickListener != null) {
                    if (clickListener.onImagePickerClick(ImagePicker.this, SelectType.PHOTO_ALBUM)) {
                        break;
                    }
                }
                pendingSelectType = SelectType.PHOTO_ALBUM;
                // Asks the album for at most one image, the capacity of a single slot.
                PhotoAlbumActivity.startActivityForResult(activity, currentRequestCode(), 1);
            } while (false);
            popupWindow.dismiss();
        }

        public void cameraClick(View view) {
            do {
                if (clickListener != null) {
                    if (clickListener.onImagePickerClick(ImagePicker.this, SelectType.CAMERA)) {
                        break;
                    }
                }
                // A random name gives each capture a new file, so a retake never overwrites an
                // earlier photo.
                String photoFileName = String.format("%s.png", UUID.randomUUID().toString());
                cameraImageFile = new File(DiskCardUtils.getPhotoDir(context), photoFileName);

                pendingSelectType = SelectType.CAMERA;

                // The camera app gets the file through the app's FileProvider with leave to write
                // it, since Android 7 refuses file:// addresses handed to another app.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getUriForFile throws unless a FileProvider is declared with this authority, the
                // package name plus ".provider", and covers the photo directory.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cameraImageFile));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(takePictureIntent, currentRequestCode());

            } while (false);

            popupWindow.dismiss();
        }


        public void close(View view) {
            popupWindow.dismiss();
        }

        public void show() {
            // Anchored to the root view at the bottom; with MATCH_PARENT width and height it
            // covers the window.
            popupWindow.showAtLocation(ImagePicker.this.getRootView(), Gravity.BOTTOM, 0, 0);
        }

    }


}
