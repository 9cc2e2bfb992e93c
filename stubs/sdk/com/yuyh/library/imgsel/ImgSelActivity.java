/*
 * Small stand-in for the image selector library (com.yuyh.library.imgsel), written from the
 * app's calls to it. ImgSelActivity: lists the image files under the device's pictures
 * directory, newest first, built in code (thumbnail through the config's loader, file name, a
 * check box when several may be chosen). One image: a tap returns it. Several: taps check up to
 * maxNum, "确定" returns them. The paths come back as a string list under INTENT_RESULT.
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImgSelActivity extends Activity {

    public static final String INTENT_RESULT = "result";
    private static final String INTENT_CONFIG = "config";

    /** The last choice, checked again when the config asks to remember it. */
    private static final ArrayList<String> lastSelected = new ArrayList<>();

    private ImgSelConfig config;
    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private Button confirmButton;
    private ArrayAdapter<File> adapter;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        Intent intent = new Intent(activity, ImgSelActivity.class);
        intent.putExtra(INTENT_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImgSelConfig) getIntent().getSerializableExtra(INTENT_CONFIG);
        if (config.statusBarColor != 0 && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        // Scans only files under the public Pictures folder; the real library queries the
        // MediaStore, so it also finds images stored elsewhere.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        if (config.multiSelect && config.rememberSelected) {
            for (File image : images) {
                if (lastSelected.contains(image.getAbsolutePath())) {
                    selected.add(image.getAbsolutePath());
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(images.isEmpty() ? "没有图片" : "图片");
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (config.multiSelect) {
            confirmButton = new Button(this);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(selected);
                }
            });
            titleBar.addView(confirmButton);
            updateConfirm();
        }
        root.addView(titleBar);

        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        adapter = new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LinearLayout row = new LinearLayout(getContext());
                    row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(size, size));
                    row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    CheckBox checkBox = new CheckBox(getContext());
                    checkBox.setClickable(false);
                    checkBox.setFocusable(false);
                    checkBox.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
                    row.addView(checkBox);
                    convertView = row;
                }
                ViewGroup row = (ViewGroup) convertView;
                String path = getItem(position).getAbsolutePath();
                config.loader.displayImage(getContext(), path, (ImageView) row.getChildAt(0));
                ((TextView) row.getChildAt(1)).setText(getItem(position).getName());
                ((CheckBox) row.getChildAt(2)).setChecked(selected.contains(path));
                return convertView;
            }
        };
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getAbsolutePath();
                if (!config.multiSelect) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    finishWith(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < config.maxNum) {
                    selected.add(path);
                } else {
                    Toast.makeText(ImgSelActivity.this, "最多选择" + config.maxNum + "张图片", Toast.LENGTH_SHORT).show();
                }
                if (config.multiSelect) {
                    updateConfirm();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void updateConfirm() {
        confirmButton.setText("确定(" + selected.size() + "/" + config.maxNum + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        lastSelected.clear();
        lastSelected.addAll(paths);
        Intent data = new Intent();
        data.putStringArrayListExtra(INTENT_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void collectImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                collectImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                images.add(file);
            }
        }
    }
}
