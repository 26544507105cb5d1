/*
 * Shows the email contact form. onCreate lists the type names from HelpCenter's parsed HelpInfo,
 * picks the starting type from the intent, and posts it to the shared HelpViewModelHolder before
 * handing back, type-picker and send clicks to listener objects. It then observes the holder's
 * type and result values, so those listeners and observers exchange state through that singleton
 * holder rather than through this activity. HelpCenter.init must have succeeded first, since a
 * null getHelpInfo() throws here.
 */
package com.bririlin.meta.helpcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import support.listener.BackClickListener;
import support.listener.SendClickListener;
import support.listener.TypeObserver;
import support.listener.ResultObserver;
import support.listener.TypeSelectorClickListener;
import support.state.HelpViewModelHolder;
import support.model.HelpModel;

import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.base.BaseActivity;
import com.bririlin.meta.helpcenter.info.HelpType;

import java.util.ArrayList;
import java.util.List;

public class EmailHelpActivity extends BaseActivity {

    public ImageView backButton;
    public View sendButton;
    public View typeSelector;
    public EditText questionContent;
    public String currentType;
    public HelpModel helpViewModel;
    public TextView typeNameView;
    /**
     * Keeps the order of HelpInfo.types, so an EXTRA_TYPE index maps to the same position.
     */
    public List<String> typeNames = new ArrayList<>();

    /** Index of the question type that the form starts on. */
    public static final String EXTRA_TYPE = "type";

    /**
     * NEW_TASK lets a non-activity Context launch it, and it puts no EXTRA_TYPE, so a form started
     * this way opens on the first type.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EmailHelpActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center_activity_email);
        for (HelpType type : HelpCenter.getInstance().getHelpInfo().types) {
            typeNames.add(type.name);
        }
        // The type picked on the help center's first screen, else the first type; an empty types list
        // makes get(0) throw.
        currentType = typeNames.get(getIntent().getIntExtra(EXTRA_TYPE, 0));
        HelpViewModelHolder holder = HelpViewModelHolder.getInstance();
        // postValue delivers later on the main thread, and the holder outlives this activity, so
        // the observer below gets this value once the activity is started.
        holder.type.postValue(currentType);

        backButton = findViewById(R.id.imageView_back);
        backButton.setOnClickListener(new BackClickListener(this));
        typeNameView = findViewById(R.id.type_name);
        // Set directly because the posted type only arrives after onCreate returns.
        typeNameView.setText(currentType);
        typeSelector = findViewById(R.id.type_selector);
        typeSelector.setOnClickListener(new TypeSelectorClickListener(this));
        questionContent = findViewById(R.id.question_content);
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new SendClickListener(this));

        // Both observers are tied to this activity's lifecycle and are removed when it is
        // destroyed.
        HelpViewModelHolder.getInstance().type.observe(this, new TypeObserver(this));
        HelpViewModelHolder.getInstance().result.observe(this, new ResultObserver(this));
    }
}
