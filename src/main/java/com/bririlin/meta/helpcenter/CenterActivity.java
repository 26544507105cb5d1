/*
 * Lists the names of the help types held by HelpCenter and starts EmailHelpActivity with the
 * position of the one picked.
 */
package com.bririlin.meta.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;
import com.bririlin.meta.helpcenter.base.BaseActivity;
import com.bririlin.meta.helpcenter.info.HelpType;

import java.util.ArrayList;
import java.util.List;

import support.listener.BackClickListener;

/**
 * The help center's first screen: the question types; picking one opens the e-mail form.
 */
public class CenterActivity extends BaseActivity {

    /**
     * NEW_TASK lets callers start it from a non-activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CenterActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center_activity_center);
        findViewById(R.id.imageView_back).setOnClickListener(new BackClickListener(this));
        List<String> names = new ArrayList<>();
        // Names are added in the order of types, so a list position is also the index of its type.
        for (HelpType type : HelpCenter.getInstance().getHelpInfo().types) {
            names.add(type.name);
        }
        ListView typeList = findViewById(R.id.type_list);
        typeList.setAdapter(new ArrayAdapter<>(this, R.layout.help_center_item_type, names));
        // The extra carries the position, which indexes HelpCenter's types list, not the name.
        typeList.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, EmailHelpActivity.class).putExtra(EmailHelpActivity.EXTRA_TYPE, position)));
    }
}
