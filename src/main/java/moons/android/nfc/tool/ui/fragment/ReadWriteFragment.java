/*
 * Card read/write start screen: it shows either the Chinese or the English hint depending on the
 * stored language, and opens NFCAty in read mode when the scan button is tapped. The layout is
 * inflated once and reused across view recreations, as MoreFragment does.
 */
package moons.android.nfc.tool.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.ui.NFCAty;

/**
 * 读写卡界面
 * */
public class ReadWriteFragment extends Fragment implements View.OnClickListener {
    View readWriteFragment;//布局
    Button btn_scan;
    TextView en_hint,zh_hint;//提示语

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (readWriteFragment == null) {
            readWriteFragment = inflater.inflate(R.layout.read_write_fragment,container,false);
        }
        // Detaches the cached view from its old parent before returning it again, since a view
        // with a parent cannot be added once more.
        ViewGroup viewGroup=(ViewGroup) readWriteFragment.getParent();
        if (viewGroup !=null) {
            viewGroup.removeView(readWriteFragment);
        }
        return readWriteFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        en_hint=(TextView) readWriteFragment.findViewById(R.id.en_hint);
        zh_hint=(TextView) readWriteFragment.findViewById(R.id.zh_hint);
        // The comparison ignores case, so a stored "zh" hides the English hint; any other language
        // hides the Chinese one.
        if (AppContext.getAppLanguage().equalsIgnoreCase("ZH")) {
            en_hint.setVisibility(View.GONE);
        } else {
            zh_hint.setVisibility(View.GONE);
        }
        btn_scan= (Button) readWriteFragment.findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
    }//end init.

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan) {
            Intent intent=new Intent(getActivity(), NFCAty.class);
            // NFCAty receives the mode through the "scanType" extra, here "Read".
            intent.putExtra("scanType", "Read");
            startActivity(intent);
        }
    }
}
