/*
 * Lets the user browse folders under the app's storage base path and pick a .gbl or .bin file,
 * whose path goes back to the caller as the result. Each listing clears and refills the static
 * mData list, which the adapter shares, and then notifies the adapter. Every folder listed is
 * stored in backFileName under the current curIndex before curIndex is incremented. So the folder
 * on screen sits at curIndex - 1 and its parent at curIndex - 2, and the back button depends on
 * this. The name of the last top-level folder entered is kept in AppContext and scrolled to the
 * next time the screen opens.
 */
package moons.android.nfc.tool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.SystemFileInfoAdapter;
import moons.android.nfc.tool.bean.XSTFileInfo;
import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.common.FileUtils;
import moons.android.nfc.tool.common.MoonsToast;

public class SystemFileInfoAty extends BaseActivity {

    private ImageView returnButton;
    LinearLayout title_view;
    private ListView lv_file;
    /**
     * Static, so it outlives the activity; it is cleared before every listing and when Back leaves
     * from the top level.
     */
    private static List<XSTFileInfo> mData = new ArrayList<XSTFileInfo>();
    private XSTFileInfo fileInfo;
    private SystemFileInfoAdapter mAdapter;
    private Handler mHandler;
    /**
     * Next key for backFileName, one past the folder on screen; it is 1 while the top level is
     * shown.
     */
    private int curIndex = 1;
    /**
     * Maps a depth key to the absolute path of the folder listed at that key.
     */
    private Hashtable<Integer, String> backFileName = new Hashtable<Integer, String>();
    /**
     * Only ever set to FORWARD in this class, so every listing is recorded in backFileName.
     */
    private static String flag = "FORWARD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_fileinfo);
        //获取根目录
        File file = new File(AppConst.SDCardBasePath());
        // Resetting to 0 stores the base path under key 0; the listing then raises curIndex to 1,
        // the value the back handler treats as the top level.
        curIndex = 0;
        getChildFileListByName(file);
        // Views are set up after mData is filled, and the scroll loop below needs lv_file, so it
        // comes last.
        initView();

        // Scrolls to the folder last entered from the top level; with no match the list stays at
        // its start.
        for(int i=0; i < mData.size(); i++)
        {
            if(mData.get(i).getFileName().equals(AppContext.getLastFileName()))
            {
                lv_file.setSelection(i);
                break;
            }
        }
    }

    //初始化控件
    private void initView() {
        title_view = (LinearLayout) findViewById(R.id.title_view);
        returnButton = (ImageView) findViewById(R.id.home_head_Rebutton);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the top level, Back clears the shared state and closes without a result.
                if (curIndex == 1) {
                    mData.clear();
                    backFileName.clear();
                    SystemFileInfoAty.this.finish();
                } else if (curIndex == 2) {
                    // Listing the base path again records it and raises curIndex by one, so the
                    // two decrements below leave it one lower than before: 2 becomes 3, then 1.
                    File file = new File(AppConst.SDCardBasePath());
                    getChildFileListByName(file);
                    mAdapter.notifyDataSetChanged();
                    curIndex--;
                    curIndex--;
                } else {
                    // The parent sits at curIndex - 2. With the base at 0, A at 1 and B at 2,
                    // curIndex is 3: this reads A, the listing stores A at 3 and raises curIndex
                    // to 4, and the decrements bring it to 2, so A is again the folder shown.
                    String filename = backFileName.get(curIndex
                            - 2);
                    File file = new File(filename);
                    getChildFileListByName(file);
                    mAdapter.notifyDataSetChanged();
                    curIndex--;
                    curIndex--;
                }

            }
        });

        lv_file = (ListView) findViewById(R.id.listview_system_fileinfo);
        mAdapter = new SystemFileInfoAdapter(this, mData,
                R.layout.listitem_system_fileinfo);
        lv_file.setAdapter(mAdapter);
        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XSTFileInfo lvFileInfo = (XSTFileInfo) mAdapter.getItem(position);
                if (lvFileInfo == null) {
                    return;
                }
                // Files end the browse here: only a gbl or bin suffix returns a path, and anything
                // else shows a hint and leaves the list as it is.
                if (!lvFileInfo.getDirectoryYN()) {
                    File current = new File(lvFileInfo.getFilePath());
                    // The suffix is what follows the last dot, lowercased, so FW.GBL matches; a
                    // name with no dot yields the whole name, lowercased.
                    String suffix = current.getName().substring(current.getName().lastIndexOf(".") + 1, current.getName().length()).toLowerCase();
                    if (suffix.equals("gbl") || suffix.equals("bin")) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("path", current.getPath());
                        // The caller receives the path under the extra key path.
                        SystemFileInfoAty.this.setResult(Activity.RESULT_OK, mIntent);
                        SystemFileInfoAty.this.finish();
                    } else {
                        MoonsToast.ToastMessage(SystemFileInfoAty.this, getString(R.string.file_hint));
                    }
                    return;
                } else {
                    flag = "FORWARD";
                }

                // Only folders entered from the top level are remembered, so onCreate can scroll
                // back to them next time.
                if(curIndex == 1)
                    AppContext.setLastFileName(lvFileInfo.getFileName());

                String filePath = lvFileInfo.getFilePath();
                File folder = new File(filePath);
                // Listing records the new folder and advances curIndex, so a later Back can return
                // here.
                getChildFileListByName(folder);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 根据指定的文件路径得到该文件夹下的子目录信息
     */
    private void getXSTRootFileList(File file) {
        mData.clear();
        getRootFileList(file);
    }

    /**
     * 通过指定的文件路径得到文件夹下的子目录信息
     */
    private void getRootFileList(File file) {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null) {
                return;
            }
            //目录子文件夹
            int subDictorys = 0;
            //目录子文件
            int subFiles = 0;
            for (int i = 0; i < childFiles.length; i++) {
                if (childFiles[i].isDirectory()) {
                    subDictorys++;
                } else {
                    subFiles++;
                }
            }
            fileInfo = new XSTFileInfo();
            fileInfo.setFileName(file.getName());
            fileInfo.setFilePath(file.getAbsolutePath());
            fileInfo.setDirectoryYN(true);
            fileInfo.setSubDirectoryCount(String.valueOf(subDictorys));
            fileInfo.setSubFileCount(String.valueOf(subFiles));
            mData.add(fileInfo);
        }
    }

    /**
     * 根据指定的文件路径得到该文件夹下的子目录信息
     */
    private void getChildFileListByName(File file) {
        // The list is emptied first because getChildFileList only appends.
        mData.clear();
        getChildFileList(file);
    }

    /**
     * 通过指定的文件路径得到文件夹下的子目录信息
     */
    private void getChildFileList(File file) {
        File[] childFiles = file.listFiles();
        // A folder that cannot be listed shows empty, and is still recorded for Back.
        if (childFiles == null) {
            childFiles = new File[0];
        }
        List<File> subDictorys = new ArrayList<File>();//目录
        List<File> subFiles = new ArrayList<File>();//文件
        List<File> files = new ArrayList<File>();//所有文件

        for (File childFile : childFiles) {
            // Hidden entries are left out, and an entry that is neither a directory nor a regular
            // file is dropped by both checks below.
            if (childFile.isHidden()) {
                continue;
            }
            if (childFile.isDirectory()) {
                subDictorys.add(childFile);
            }
            if (childFile.isFile()) {
                subFiles.add(childFile);
            }
        }

        // 排序
        Collections.sort(subDictorys);
        // Each group is sorted by File's natural order, which compares pathnames, and directories
        // are then placed before files.
        Collections.sort(subFiles);

        files.addAll(subDictorys);
        files.addAll(subFiles);
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).isDirectory()) {
                // Child counts include hidden entries, because only the first level filters them
                // out.
                File[] grandchildFiles = files.get(i).listFiles();
                //目录子文件夹
                int subDir = 0;
                //目录子文件
                int subFile = 0;
                // 无读取权限的目录返回 null
                if (grandchildFiles != null) {
                    for (int j = 0; j < grandchildFiles.length; j++) {
                        if (grandchildFiles[j].isDirectory()) {
                            subDir++;
                        } else {
                            subFile++;
                        }
                    }
                }
                // fileInfo is a field reused as scratch, but a new object is made for each entry,
                // so each row keeps its own.
                fileInfo = new XSTFileInfo();
                fileInfo.setFileName(files.get(i).getName());
                fileInfo.setFilePath(files.get(i).getAbsolutePath());
                fileInfo.setDirectoryYN(true);
                fileInfo.setSubDirectoryCount(String.valueOf(subDir));
                fileInfo.setSubFileCount(String.valueOf(subFile));
            } else {
                fileInfo = new XSTFileInfo();
                fileInfo.setFileName(files.get(i).getName());
                fileInfo.setFilePath(files.get(i).getAbsolutePath());
                fileInfo.setDirectoryYN(false);
                // Files show their format, modification time and formatted size, while folders
                // show child counts instead.
                fileInfo.setFileType(FileUtils.getFileFormat(files.get(i)
                        .getName()));
                Date time = new Date(files.get(i).lastModified());
                fileInfo.setFileTime(DateTimeHelper.DateToString(time));
                fileInfo.setFileLen(FileUtils.formatFileSize(files.get(i).length()));
            }
            mData.add(fileInfo);
        }
        if (flag.equalsIgnoreCase("FORWARD")) {
            if (backFileName.contains(curIndex)) {
                backFileName.remove(curIndex);
            }
            // put replaces any path already under curIndex, so a key reused after going back ends
            // up holding the folder just listed.
            backFileName.put(curIndex, file.getAbsolutePath());
            curIndex++;
        }
    }

}
