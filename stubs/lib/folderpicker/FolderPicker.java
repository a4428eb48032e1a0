/*
 * Stand-in for the folder picker library (lib.folderpicker), which no registry here serves. Started
 * with the extras "title", "location" (the folder to start in) and "pickFiles" (false: pick a
 * folder), it lists the subfolders of the current folder, goes into a tapped one, and its select
 * button returns RESULT_OK with the current folder's path in the extra "data".
 */
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderPicker extends Activity {
    private File mFolder;
    private ListView mList;
    private final List<String> mNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));

        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("data", mFolder.getAbsolutePath()));
                finish();
            }
        });
        mList = new ListView(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show(new File(mFolder, mNames.get(position)));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(select);
        layout.addView(mList);
        setContentView(layout);
        show(new File(getIntent().getStringExtra("location")));
    }

    private void show(File folder) {
        mFolder = folder;
        mNames.clear();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    mNames.add(child.getName());
                }
            }
        }
        Collections.sort(mNames);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames));
    }
}
