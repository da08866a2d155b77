/*
 * Browses the configuration entries held in AppContext as a folder tree, where currentId names the
 * open folder (empty for the top level) and each entry's parent list is the chain of its ancestor
 * ids joined by underscores. refreshList rebuilds mList from the shared list for the open folder,
 * with folders first, and the adapter draws mList. Item taps either descend into a folder or hand
 * the entry to ConfigurationAty through AppContext.currentModel. Rename, delete, create-folder and
 * up-level actions change currentId or the shared list, persist with encodeConfigList when the
 * list changes, and then call refreshList again.
 */
package moons.android.nfc.tool.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.ConfigAdapter;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.common.StringUtils;
import moons.android.nfc.tool.common.SystemControlHelper;
import moons.android.nfc.tool.ui.ConfigurationAty;
import moons.android.nfc.tool.ui.CreateConfigurationAty;
import moons.android.nfc.tool.widget.ActionSheetDialog;
import moons.android.nfc.tool.widget.AlertDialog;

//主控模组配置
public class ConfigurationFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated only on the first onCreateView and returned again after that. The child views
     * looked up in init come from this tree.
     */
    View configurationFragment;

    ListView listview;
    ConfigAdapter mAdapter;
    /**
     * Entries of the open folder in display order. They are the same ModelInfo objects as in
     * AppContext's config list, so changing one here changes the stored entry. The adapter was
     * built over this list, so it is cleared and refilled in place and never replaced.
     */
    List<ModelInfo> mList = new ArrayList<>();

    ImageView iv_add_configuration;

    ImageView iv_up_level;

    /**
     * Id of the folder being shown. When it is empty, the top level is shown, and only entries
     * with an empty parent list appear there.
     */
    String currentId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (configurationFragment == null) {
            configurationFragment = inflater.inflate(R.layout.configuration_fragment, container, false);
        }
        // A cached view may still be attached to the container of an earlier view creation.
        // Detaching it first avoids the exception Android throws when a view that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) configurationFragment.getParent();
        if (parent != null) {
            parent.removeView(configurationFragment);
        }
        return configurationFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before refreshList, because refreshList returns early while iv_up_level is
        // still null.
        init();

        refreshList();
    }

    private void init() {
        listview = configurationFragment.findViewById(R.id.listview);
        mAdapter = new ConfigAdapter(getActivity(), mList, R.layout.configuration_item);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that the helper reports as a fast repeat are dropped, so a double tap does
                // not open two activities or descend two levels.
                if (SystemControlHelper.isFastDoubleClickByView(view))
                    return;
                ModelInfo info = mList.get(position);
                if (info.isFolder()) {
                    // Opening a folder only changes currentId. The folder's id is then the last
                    // segment of its children's parent lists.
                    currentId = info.getModelId();
                    refreshList();
                } else {
                    // The chosen entry is passed through the shared AppContext.currentModel field,
                    // and the intent carries no extras.
                    AppContext.currentModel = info;
                    Intent intent = new Intent(getActivity(), ConfigurationAty.class);
                    startActivity(intent);
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                dialog.addSheetItem(getString(R.string.rename), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // position is used to read mList only when the sheet item is
                                // tapped, so it must still point at the same entry.
                                showUpdateName(position);
                            }
                        });
                dialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showDeleteDialog(position);
                            }
                        });
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        iv_up_level = configurationFragment.findViewById(R.id.iv_up_level);
        iv_up_level.setOnClickListener(this);

        iv_add_configuration = configurationFragment.findViewById(R.id.iv_add_configuration);
        iv_add_configuration.setOnClickListener(this);
    }

    /**
     * Two passes over the shared list put folders ahead of configurations. Each pass keeps an
     * entry when currentId and its parent list are both empty, or when the last
     * underscore-separated segment of its parent list equals currentId. For example, with
     * currentId "b", the parent list "_a_b" splits to ["", "a", "b"] and is kept, while "_b_c"
     * contains "b" but ends in "c" and is dropped.
     */
    public void refreshList() {
        // Until init has bound the views there is nothing to update, so calls made before
        // onViewCreated do nothing.
        if (iv_up_level == null)
            return;

        if (StringUtils.isEmpty(currentId))
            iv_up_level.setVisibility(View.GONE);
        else
            iv_up_level.setVisibility(View.VISIBLE);

        mList.clear();
        for (int i = 0; i < AppContext.getConfigList().size(); i++) {
            ModelInfo info = AppContext.getConfigList().get(i);
            if (info.isFolder()) {
                if (StringUtils.isEmpty(currentId) && StringUtils.isEmpty(info.getParentList())) {
                    mList.add(info);
                } else if (!StringUtils.isEmpty(currentId) && info.getParentList().contains(currentId)) {
                    String[] parent = info.getParentList().split("_");
                    if (parent[parent.length - 1].equals(currentId)) {
                        mList.add(info);
                    }
                }
            }
        }
        for (int i = 0; i < AppContext.getConfigList().size(); i++) {
            ModelInfo info = AppContext.getConfigList().get(i);
            if (!info.isFolder()) {
                if (StringUtils.isEmpty(currentId) && StringUtils.isEmpty(info.getParentList())) {
                    mList.add(info);
                } else if (!StringUtils.isEmpty(currentId) && info.getParentList().contains(currentId)) {
                    String[] parent = info.getParentList().split("_");
                    if (parent[parent.length - 1].equals(currentId)) {
                        mList.add(info);
                    }

                }
            }
        }
        // The adapter reads mList directly, so notifying it is enough to redraw with the rebuilt
        // contents.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_configuration) {
            // The new entry's parent list is the open folder's own parent list plus "_" and the
            // folder id, and at the top level it stays empty. For example, a top-level folder "a"
            // has the parent list "", so entries created inside it get "_a", and entries inside
            // its child "b" get "_a_b".
            String ParentList = "";
            if (!StringUtils.isEmpty(currentId)) {
                for (int i = 0; i < AppContext.getConfigList().size(); i++) {
                    if (AppContext.getConfigList().get(i).getModelId().equals(currentId)) {
                        ParentList = AppContext.getConfigList().get(i).getParentList();
                        ParentList += "_" + currentId;
                        break;
                    }
                }
            }

            ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);
            // The anonymous listeners below need an effectively final copy, because ParentList is
            // reassigned above.
            String finalParentList = ParentList;
            dialog.addSheetItem(getString(R.string.add_configuration), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(getActivity(), CreateConfigurationAty.class);
                            intent.putExtra("ParentList", finalParentList);
                            startActivity(intent);
                        }
                    });
            dialog.addSheetItem(getString(R.string.create_folder), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) { //分组名称
                            @SuppressLint("InflateParams")
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.editbox_layout, null);
                            final EditText edit = view.findViewById(R.id.editText);
                            // Folder names are capped at 50 characters.
                            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                            new AlertDialog(getActivity()).builder()
                                    .setTitle(getString(R.string.folder_name))
                                    .setEditView(view, 1, getString(R.string.folder_name))
                                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String name = edit.getText().toString();
                                            if (!StringUtils.isEmpty(name)) {
                                                ModelInfo info = new ModelInfo();
                                                info.setModelName(name);
                                                info.setParentList(finalParentList);
                                                // The new folder's id comes from
                                                // DateTimeHelper.DateToString(). refreshList,
                                                // up-level navigation and delete all match entries
                                                // by this id.
                                                info.setModelId(DateTimeHelper.DateToString());
                                                AppContext.ConfigList.add(info);
                                                // The list is persisted right after the in-memory
                                                // add. refreshList then shows the new folder because
                                                // its parent list ends with currentId, or is empty
                                                // at the top level.
                                                AppContext.encodeConfigList();
                                                refreshList();
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), null).show();
                        }
                    });
            dialog.show();


        } else if (id == R.id.iv_up_level) {
            // Finds the open folder's entry and moves to the last id in its parent list, which is
            // that folder's parent. A top-level folder has an empty parent list, and "".split("_")
            // yields one empty string, so currentId becomes empty and the top level is shown. If
            // no entry matches currentId, it stays unchanged.
            for (int i = 0; i < AppContext.getConfigList().size(); i++) {
                if (AppContext.getConfigList().get(i).getModelId().equals(currentId)) {
                    String[] parent = AppContext.getConfigList().get(i).getParentList().split("_");
                    if (parent.length > 0)
                        currentId = parent[parent.length - 1];
                    else
                        currentId = "";
                    break;
                }
            }
            refreshList();
        }
    }

    /**
     * index is a position in mList, so mList must not have been rebuilt between opening the sheet
     * and confirming. The new name is set on the shared ModelInfo object, which is why persisting
     * AppContext's list saves it.
     */
    public void showUpdateName(final int index) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.editbox_layout, null);
        final EditText edit = view.findViewById(R.id.editText);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edit.setText(mList.get(index).getModelName());
        new AlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.folder_name))
                .setEditView(view, 1, getString(R.string.folder_name))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = edit.getText().toString();
                        // An empty name leaves the entry and the stored list unchanged.
                        if (!StringUtils.isEmpty(name)) {
                            mList.get(index).setModelName(name);
                            AppContext.encodeConfigList();
                            refreshList();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDeleteDialog(final int index) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.textview_layout, null);
        new AlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.tips))
                .setView(view)
                .setMsg(getString(R.string.load_model_hint5))
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the chosen entry and every entry whose parent list contains its
                        // id. This takes in all of its descendants, because their parent lists
                        // include each ancestor id. Decrementing i after a removal keeps the loop
                        // on the element that shifted into the removed slot.
                        for (int i = 0; i < AppContext.getConfigList().size(); i++) {
                            if (AppContext.getConfigList().get(i).getModelId()
                                    .equals(mList.get(index).getModelId())
                                    || AppContext.getConfigList().get(i).getParentList()
                                    .contains(mList.get(index).getModelId())) {
                                AppContext.getConfigList().remove(i);
                                i = i - 1;
                            }
                        }
                        // mList.get(index) is read on each pass of the loop above, so the entry is
                        // removed from mList only after the loop ends. refreshList then rebuilds
                        // mList from the shared list.
                        mList.remove(index);
                        AppContext.encodeConfigList();
                        refreshList();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

}
