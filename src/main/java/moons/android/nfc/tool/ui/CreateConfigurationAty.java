/*
 * Lets the user create a new configuration by picking a product name and a product type from the
 * models in the app's language, then saving a copy of the matching model under a typed name.
 * initData groups AllModelList into sorted unique names and, for each name, the types on offer.
 * The two grids keep the current pick in their view tags. Saving copies the first matching model,
 * adds it to AppContext.ConfigList, calls encodeConfigList and closes the screen. init must run
 * before initData, because initData uses the grids and the model adapter that init creates.
 */
package moons.android.nfc.tool.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.ModelAdapter;
import moons.android.nfc.tool.adapter.ModelTypeAdapter;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.common.MoonsToast;

public class CreateConfigurationAty extends BaseActivity {

    /**
     * Filled in place by initData after modelAdapter is built around it, then sorted; the adapter
     * is only notified, not rebuilt.
     */
    List<String> mList = new ArrayList<>();
    List<String> typeList = new ArrayList<>();
    /**
     * Maps each product name to the types of its models, in AllModelList order. Every key gets at
     * least one type, which initData and the click handler rely on when they take element 0.
     */
    Map<String,List<String>> map = new HashMap<>();

    GridView gv_model,gv_type;
    ModelAdapter modelAdapter;
    ModelTypeAdapter typeAdapter;
    TextView et_value;
    ImageView iv_save,iv_out;

    /**
     * Value of the "ParentList" intent extra, stored on the saved copy; it is null when the extra
     * is absent.
     */
    String ParentList = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_configuration_layout);
        ParentList = getIntent().getStringExtra("ParentList");
        init();
        initData();
    }

    private void init(){

        gv_model = (GridView)findViewById(R.id.gv_model);
        gv_model.setSelector(new ColorDrawable(Color.TRANSPARENT));
        modelAdapter = new ModelAdapter(this,mList,R.layout.model_item,gv_model);
        gv_model.setAdapter(modelAdapter);
        gv_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's tag is the selected product name; the save handler compares it with
                // each model's product name.
                gv_model.setTag(mList.get(position));
                modelAdapter.notifyDataSetChanged();
                typeList = map.get(mList.get(position));
                // Keeps the previous type when the new model also offers it, and otherwise falls
                // back to the first type. For example, with "B" selected, picking a model with
                // types [A, B] keeps "B", while one with [A, C] selects "A".
                if (!typeList.contains(gv_type.getTag()))
                {
                    gv_type.setTag(typeList.get(0));
                }
                // A new type adapter is built on every click because typeList now refers to a
                // different list from the map.
                typeAdapter = new ModelTypeAdapter(CreateConfigurationAty.this,typeList,R.layout.model_item,gv_type);
                gv_type.setAdapter(typeAdapter);
            }
        });

        gv_type = (GridView)findViewById(R.id.gv_type);
        et_value = (TextView) findViewById(R.id.et_value);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_value.getText().toString();
                // An empty name is rejected with a hint, and nothing is saved.
                if (name.length() <= 0)
                {
                    MoonsToast.ToastMessage(CreateConfigurationAty.this,getString(R.string.load_model_hint4));
                    return;
                }
                for (int i = 0; i < AppContext.AllModelList.size(); i++)
                {
                    String modelName = AppContext.AllModelList.get(i).getProductName();
                    String modelType = AppContext.AllModelList.get(i).getProductType();
                    // The first model in the app's language matching both name and type is
                    // copied, as initData offers only those. If none matches, nothing is saved and
                    // the screen stays open.
                    if (gv_model.getTag().equals(modelName) && gv_type.getTag().equals(modelType)
                            && AppContext.AllModelList.get(i).getLanguage().equalsIgnoreCase(AppContext.getAppLanguage()))
                    {
                        ModelInfo mModelInfo = AppContext.copyModel(AppContext.AllModelList.get(i));
                        mModelInfo.setModelName(name);
                        // Only the name, bank list, parent list and id are changed; every other
                        // field comes from the template copy.
                        mModelInfo.setBankList(null);
                        mModelInfo.setParentList(ParentList);
                        mModelInfo.setModelId(DateTimeHelper.DateToString());
                        // Added before encodeConfigList is called, so the new entry is included
                        // when the list is encoded.
                        AppContext.ConfigList.add(mModelInfo);
                        AppContext.encodeConfigList();
                        CreateConfigurationAty.this.finish();
                        return;
                    }
                }
            }
        });

        iv_out = (ImageView) findViewById(R.id.iv_out);
        iv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving anything.
                CreateConfigurationAty.this.finish();
            }
        });
    }

    public void initData()
    {
        mList.clear();
        typeList.clear();

        for (int i = 0; i < AppContext.AllModelList.size(); i++)
        {
            String lan = AppContext.AllModelList.get(i).getLanguage();
            // The language match ignores case by upper-casing both sides. Models in other
            // languages are left out of both the names and the map.
            if(lan.toUpperCase().equals(AppContext.getAppLanguage().toUpperCase()))
            {
                String mName = AppContext.AllModelList.get(i).getProductName();
                // A name is listed once even when several models share it; each of those models
                // still adds its type to that name's list.
                if (!mList.contains(mName))
                {
                    mList.add(mName);
                }

                if (!map.containsKey(mName))
                {
                    map.put(mName,new ArrayList<String>());
                }
                map.get(mName).add(AppContext.AllModelList.get(i).getProductType());
            }
        }

        // Uses natural String order, which is case-sensitive: for example, ["b", "A", "a"] sorts
        // to ["A", "a", "b"].
        Collections.sort(mList);

        // With no model in the app's language there is nothing to choose, so the screen closes.
        // The return stops the setup below, since finish() does not end the method.
        if (mList.size() <= 0)
        {
            MoonsToast.ToastMessage(CreateConfigurationAty.this,getString(R.string.nfc_hint10));
            CreateConfigurationAty.this.finish();
            return;
        }

        // Preselects the first name after sorting and its first type, so both tags are set before
        // the user can press save.
        typeList = map.get(mList.get(0));
        gv_model.setTag(mList.get(0));
        gv_type.setTag(typeList.get(0));
        modelAdapter.notifyDataSetChanged();
        typeAdapter = new ModelTypeAdapter(CreateConfigurationAty.this,typeList,R.layout.model_item,gv_type);
        gv_type.setAdapter(typeAdapter);
    }
}
