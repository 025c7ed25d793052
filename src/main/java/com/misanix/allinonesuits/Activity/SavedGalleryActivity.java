/*
 * Runs once in onCreate: it gathers the .png files from the app's Creations folder on external
 * storage and shows them in the saved_grid GridView through a FileGridAdapter.
 */
package com.misanix.allinonesuits.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.misanix.allinonesuits.R;
import com.misanix.allinonesuits.adapter.FileGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved creations: the PNGs that GallerySaveActivity.saveImage writes to
 * <external storage>/<app_name>/Creations, in a grid. A missing folder shows an empty grid.
 */
public class SavedGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_gallery);
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/Creations");
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing or can't be read, so the null check
        // leaves the list empty instead of throwing.
        File[] saved = folder.listFiles();
        if (saved != null) {
            for (File file : saved) {
                // The match is case-sensitive, so a name ending in .PNG is not listed.
                if (file.getName().endsWith(".png")) {
                    files.add(file);
                }
            }
        }
        GridView grid = findViewById(R.id.saved_grid);
        // false makes each cell take its image's height instead of being square.
        grid.setAdapter(new FileGridAdapter(this, files, false));
    }
}
