package com.dorbevik.filepicker;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dorbevik.filepicker.R;

/**
 * Picks a folder on external storage: the file picker without "Extensions", so it lists folders
 * only. SELECT returns the shown folder's absolute path, without a trailing "/", as the extra
 * "FOLDER_PATH".
 */
public class FolderPickerActivity extends FilePickerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Replaces the parent's menu whatever "Multiple" says, so SELECT is always offered.
        getMenuInflater().inflate(R.menu.menu_folder_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_select)
        {
            Intent intent = new Intent();
            // Whatever folder is on screen is returned, even the one first opened.
            intent.putExtra("FOLDER_PATH", currentFolder.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

}
