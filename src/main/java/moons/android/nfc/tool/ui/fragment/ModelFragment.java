/*
 * Lets the user pick a file with the system document picker and imports it as a factory model. The
 * content is parsed into a ModelInfo with Gson and is accepted only if it has a non-empty product
 * name and a file name that resolves inside AppConst.ModelPath(). An accepted file is saved there
 * under that name and put into AppContext.AllModelList in place of any entry with the same name,
 * ignoring case. Results are reported with toasts.
 */
package moons.android.nfc.tool.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.common.FileUtils;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.common.StringUtils;

//出厂模组/导出/导入
public class ModelFragment extends Fragment implements View.OnClickListener {

    View modelFragment;

    LinearLayout ll_export, ll_import, ll_download;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (modelFragment == null) {
            modelFragment = inflater.inflate(R.layout.model_fragment, container, false);
        }
        // Detaches the cached view from any earlier container before returning it, since a view
        // that already has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) modelFragment.getParent();
        if (parent != null) {
            parent.removeView(modelFragment);
        }
        return modelFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        ll_export = modelFragment.findViewById(R.id.ll_export);
        ll_export.setOnClickListener(this);

        ll_import = modelFragment.findViewById(R.id.ll_import);
        ll_import.setOnClickListener(this);

        ll_download = modelFragment.findViewById(R.id.ll_download);
        ll_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_import) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, READ_REQUEST_CODE);
        }
    }

    /**
     * Request code that links the picker result in onActivityResult back to the import tap.
     */
    public final static int READ_REQUEST_CODE = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled picks are ignored.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (resultData == null)
                return;
            try {
                Uri filePathUri = resultData.getData();
                try {
                    // serializeNulls and disableHtmlEscaping only affect writing JSON. Parsing
                    // here maps the JSON object's fields onto ModelInfo.
                    Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
                    Type modelType = new TypeToken<ModelInfo>() {
                    }.getType();
                    String json = FileUtils.read(getActivity(), filePathUri);
                    // Gson returns null for empty content and throws on malformed JSON. Both cases
                    // end in the inner catch and show the invalid-model message.
                    ModelInfo info = mGson.fromJson(json, modelType);
                    // The file name from the JSON becomes the saved file's name, so it must
                    // resolve inside the model folder. A name such as "../x.json" fails this
                    // check.
                    if (!StringUtils.isEmpty(info.getProductName()) && isInModelFolder(info.getFileName())) {
                        String name = info.getFileName();
                        // The JSON text is written exactly as it was read, not as a re-serialized
                        // ModelInfo.
                        FileUtils.SaveToFile(AppConst.ModelPath(), name, json, false);
                        // Walking backwards lets remove(i) drop every entry with the same name,
                        // ignoring case, without skipping the element that shifts down.
                        for (int i = AppContext.AllModelList.size() - 1; i >= 0; i--)
                            if (name.equalsIgnoreCase(AppContext.AllModelList.get(i).getFileName()))
                                AppContext.AllModelList.remove(i);
                        AppContext.AllModelList.add(info);
                        MoonsToast.ToastMessage(getActivity(), getString(R.string.success), false);
                    } else
                        MoonsToast.ToastMessage(getActivity(), getString(R.string.load_model_hint6), true);
                } catch (Exception e) {
                    MoonsToast.ToastMessage(getActivity(), getString(R.string.load_model_hint6), true);
                }
            } catch (Exception e) {
                MoonsToast.ToastMessage(getActivity(), getString(R.string.fail), true);
            }
        }
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links are applied before the
     * comparison. The prefix gets a trailing separator, so a sibling such as "/models2/a" does not
     * pass for the base "/models". A name that resolves to the folder itself also fails, because
     * its path lacks that separator. getCanonicalFile can throw IOException, which lands in the
     * caller's catch.
     */
    private static boolean isInModelFolder(String name) throws IOException {
        if (StringUtils.isEmpty(name))
            return false;
        File base = new File(AppConst.ModelPath(), "").getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        return target.getPath().startsWith(prefix);
    }
}
