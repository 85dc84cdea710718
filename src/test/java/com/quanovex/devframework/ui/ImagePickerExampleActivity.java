/*
 * Builds a vertical screen with one ImagePicker above an ImagePickerGrid and hands every activity
 * result to both widgets; ImageWidgetsTest drives the widgets through the two public fields.
 */
package com.quanovex.devframework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quanovex.devframework.ui.widget.photo.ImagePicker;
import com.quanovex.devframework.ui.widget.photo.ImagePickerGrid;

/**
 * Example screen of the image widgets: one ImagePicker above an ImagePickerGrid, with the
 * screen's results handed to both.
 */
public class ImagePickerExampleActivity extends Activity {
    public ImagePicker picker;
    public ImagePickerGrid grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new ImagePicker(this);
        // Shows the picker's delete icon; ImageWidgetsTest finds it as the picker's second child
        // and checks that it is visible once an image is set.
        picker.setDelVisible(true);
        // The size is fixed at 200 by 200 pixels, since addView with a width and height takes
        // pixels.
        root.addView(picker, 200, 200);
        grid = new ImagePickerGrid(this);
        // Caps the grid at three images; the album opened from the grid is asked for at most 3,
        // then only for what is left.
        grid.setMaxCount(3);
        root.addView(grid, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not filtered by request code here, so both widgets see each one; the tests
        // show that an album result meant for the grid leaves the picker's file null.
        picker.onActivityResult(requestCode, resultCode, data);
        grid.onActivityResult(requestCode, resultCode, data);
    }
}
