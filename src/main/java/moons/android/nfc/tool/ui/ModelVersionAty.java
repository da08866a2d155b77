/*
 * Shows the models in the app's language from AppContext.AllModelList and lets the user delete one
 * after confirming. A confirmed delete removes the chosen model from AllModelList, deletes its
 * file under AppConst.ModelPath() and calls init again to rebuild the list and its adapter.
 */
package moons.android.nfc.tool.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.ModelVersionAdapter;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.widget.AlertDialog;

public class ModelVersionAty extends BaseActivity {

    /**
     * Holds references to the AllModelList entries in the app's language, so the delete handler
     * can find them by identity.
     */
    List<ModelInfo> mList = new ArrayList<>();
    ListView listview;
    ModelVersionAdapter mAdapter;
    ImageView iv_out;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_version_layout);
        init();
    }

    private void init()
    {
        // Cleared because init also runs after each delete to rebuild the list.
        mList.clear();
        listview = (ListView) findViewById(R.id.listview);
        for (int i = 0; i < AppContext.AllModelList.size(); i++)
        {
            String  lan = AppContext.AllModelList.get(i).getLanguage();
            if (lan.equalsIgnoreCase(AppContext.getAppLanguage())){
                mList.add(AppContext.AllModelList.get(i));
            }
        }

        // A new adapter and delete listener are set on every init, so a rebuild replaces both.
        mAdapter = new ModelVersionAdapter(ModelVersionAty.this,mList,R.layout.model_version_item);
        listview.setAdapter(mAdapter);
        mAdapter.mListener = new ModelVersionAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(int position) {
                // position indexes mList, not AllModelList.
                showDeleteDialog(position);
            }
        };

        iv_out = (ImageView) findViewById(R.id.iv_out);
        iv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelVersionAty.this.finish();
            }
        });
    }


    private void showDeleteDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.textview_layout, null);
        AlertDialog dialog = new AlertDialog(ModelVersionAty.this).builder().setTitle(getString(R.string.tips))
                .setView(view)
                .setMsg(getString(R.string.load_model_hint5)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < AppContext.AllModelList.size(); i++)
                        {
                            String  lan = AppContext.AllModelList.get(i).getLanguage();
                            if (lan.equalsIgnoreCase(AppContext.getAppLanguage()))
                            {
                                // Compared by reference, so only the exact object listed is
                                // removed, even if another model has equal fields.
                                if (AppContext.AllModelList.get(i) == mList.get(position))
                                {
                                    // The File is built before remove(i), since afterwards get(i)
                                    // would name the next model.
                                    File f = new File(AppConst.ModelPath() + AppContext.AllModelList.get(i).getFileName());         //文件路径（路径+文件名）
                                    AppContext.AllModelList.remove(i);
                                    f.delete();
                                    // init rebuilds mList, and the break stops the loop, whose
                                    // indexes have shifted after the removal. If no entry matches,
                                    // nothing is removed and no message is shown.
                                    init();
                                    MoonsToast.ToastMessage(ModelVersionAty.this,getString(R.string.success));
                                    break;
                                }
                            }
                        }

                    }
                }).setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }
}
