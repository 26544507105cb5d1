/*
 * Collects the user's gender, height and weight, in either centimetres and kilograms or feet,
 * inches and pounds. It prefills the form from a JSON string kept in LuckyHealthPrefs and writes a
 * new string back on save. onCreate reads the "from" extra before setupViews, which binds the
 * views, wires the listeners and calls loadUserInfo last. fromPage then decides whether the back
 * icon appears and where saveUserInfo goes next. gender, unitType and metricUnits are shared state
 * that the click handlers, the loader and the saver all read and write. The back icon and the
 * continue button both run saveUserInfo, which stores the data, reports events and finishes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bs.util.UnitConverter;
import app.track.ClickTracker;
import app.prefs.LuckyHealthPrefs;
import app.core.LoginState;
import app.steputil.PrefsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

import app.report.EventReport;

import org.json.JSONObject;

public class UserInfoDetailActivity extends BaseActivity {

    @BindView(R.id.user_info_back)
    public ImageView mBack;
    @BindView(R.id.female_panel)
    public View mFemalePanel;
    @BindView(R.id.gender_female_icon)
    public ImageView mFemaleIcon;
    @BindView(R.id.gender_female_select)
    public ImageView mFemaleSelect;
    @BindView(R.id.male_panel)
    public View mMalePanel;
    @BindView(R.id.gender_male_icon)
    public ImageView mMaleIcon;
    @BindView(R.id.gender_male_select)
    public ImageView mMaleSelect;


    @BindView(R.id.personal_detail)
    public View mCMKGPanel;
    @BindView(R.id.info_height)
    public EditText mHeight;
    @BindView(R.id.info_weight)
    public EditText mWeight;
    @BindView(R.id.unit_type)
    public ImageView mUnitTypeIV;

    @BindView(R.id.personal_detail_in_lbs)
    public View mINLBSPanel;
    @BindView(R.id.info_height_ft)
    public EditText mHeightFT;
    @BindView(R.id.info_height_in)
    public EditText mHeightIN;
    @BindView(R.id.info_weight_lbs)
    public EditText mWeightLBS;

    @BindView(R.id.personal_continue)
    public TextView mContinue;

    /**
     * The female panel sets 1 and the male panel sets 2; any value other than 1 shows the male
     * selection. 1 is also the default when nothing is stored.
     */
    public int gender = 1;
    /**
     * Empty means no "from" extra was given. That hides the back icon, reports 0 and makes
     * saveUserInfo go on to UserLoginActivity; any non-empty value reports 1 and only finishes.
     */
    public String fromPage = "";
    public int unitType = 1; // 1: cm/kg, 2: inch/lbs
    /**
     * Must agree with unitType (true with 1, false with 2). loadUserInfo and the unit toggle
     * always set both together; saveUserInfo picks its fields by this flag but stores unitType.
     */
    public boolean metricUnits = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
        setContentView(R.layout.activity_physical_edit);
        // Must run before setupViews, because setupViews reads fromPage to decide on the back
        // icon.
        readIntentExtras();
        setupViews();
    }

    /**
     * The system back key is swallowed here; the back icon and continue both go through
     * saveUserInfo instead.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    @Override
    public void initData() {
    }

    /**
     * Only touches that no child view consumed reach here, so tapping empty space closes an open
     * keyboard before normal handling goes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    public final void readIntentExtras() {
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            fromPage = from;
        }
    }


    public final void setupViews() {
        // Must come first: the bound fields are null until this fills them from the inflated
        // layout, and every line below uses them.
        ButterKnife.bind(this);

        if (!TextUtils.isEmpty(fromPage)) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    saveUserInfo();
                }
            });
            EventReport.reportUserInfoInputShow(getApplicationContext(), 1);
        } else {
            mBack.setVisibility(View.GONE);
            mBack.setOnClickListener(null);
            EventReport.reportUserInfoInputShow(getApplicationContext(), 0);
        }

        // Nothing has been loaded yet, so if no detail is stored this also fills the metric fields
        // with the gender 1 defaults; loadUserInfo below then sets the real state.
        updateGenderViews();
        // Until a first save stores a detail, each gender tap also resets the metric fields to
        // that gender's defaults through updateGenderViews, replacing whatever was typed.
        mFemalePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                gender = 1;
                updateGenderViews();
            }
        });
        mMalePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                gender = 2;
                updateGenderViews();
            }
        });

        mContinue.setOnClickListener(continueClickListener);

        // Each of these watchers treats a typed line break as Enter. It strips the break and moves
        // focus to the next field, or hides the keyboard after a weight field. The setText call
        // fires the watcher again, but the cleaned text has no break, so it stops after one pass.
        mHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains("\r") || text.contains("\n")) {
                    mHeight.setText(text.replace("\r", "").replace("\n", ""));
                    mWeight.requestFocus();
                }
            }
        });
        mWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains("\r") || text.contains("\n")) {
                    mWeight.setText(text.replace("\r", "").replace("\n", ""));
                    hideKeyboard();
                }
            }
        });
        mHeightFT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains("\r") || text.contains("\n")) {
                    mHeightFT.setText(text.replace("\r", "").replace("\n", ""));
                    mHeightIN.requestFocus();
                }
            }
        });
        mHeightIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains("\r") || text.contains("\n")) {
                    mHeightIN.setText(text.replace("\r", "").replace("\n", ""));
                    mWeightLBS.requestFocus();
                }
            }
        });
        mWeightLBS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains("\r") || text.contains("\n")) {
                    mWeightLBS.setText(text.replace("\r", "").replace("\n", ""));
                    hideKeyboard();
                }
            }
        });

        // Runs last so that saved values overwrite the defaults set above.
        loadUserInfo();
    }

    /**
     * Reads the stored JSON: gender, type, and weight as a string. Height is a plain string for
     * type 1 and an object holding height_ft and height_in otherwise, so any type other than 1
     * takes the imperial path. An empty string, bad JSON or a missing height object (optJSONObject
     * gives null and the next call throws) all fall back to the gender-based defaults.
     */
    public final void loadUserInfo() {
        String userInfoStr = LuckyHealthPrefs.INSTANCE.getUserPhysicalDetail(getApplicationContext());
        if (TextUtils.isEmpty(userInfoStr)) {
            setDefaultValues();
        } else {
            try {
                JSONObject userInfoJSON = new JSONObject(userInfoStr);
                gender = userInfoJSON.optInt("gender", 1);
                updateGenderViews();

                // For example, type 2 with height {"height_ft":"5","height_in":"7"} and weight
                // "150" puts 5, 7 and 150 into the feet, inch and pound fields.
                unitType = userInfoJSON.optInt("type", 1);
                if (unitType == 1) {
                    metricUnits = true;
                    String weight = userInfoJSON.optString("weight", "0");
                    String centimeter = userInfoJSON.optString("height", "0");
                    mWeight.setText(weight);
                    mHeight.setText(centimeter);
                } else {
                    metricUnits = false;
                    JSONObject height = userInfoJSON.optJSONObject("height");
                    String feet = height.optString("height_ft");
                    String inches = height.optString("height_in");
                    mHeightFT.setText(feet);
                    mHeightIN.setText(inches);
                    String pounds = userInfoJSON.optString("weight", "0");
                    mWeightLBS.setText(pounds);
                }
                // The panels and the icon are switched only here, after the fields are filled; the
                // default path leaves them as the layout set them.
                updateUnitViews();
            } catch (Exception | Error e) {
                e.printStackTrace();
                setDefaultValues();
            }
        }
    }

    /**
     * Besides marking the chosen gender, this checks storage on every call and applies
     * setDefaultValues while nothing has been saved.
     */
    public final void updateGenderViews() {
        if (gender == 1) {
            mFemaleIcon.setSelected(true);
            mFemaleSelect.setVisibility(View.VISIBLE);
            mMaleIcon.setSelected(false);
            mMaleSelect.setVisibility(View.GONE);
        } else {
            mFemaleIcon.setSelected(false);
            mFemaleSelect.setVisibility(View.GONE);
            mMaleIcon.setSelected(true);
            mMaleSelect.setVisibility(View.VISIBLE);
        }

        String userInfoStr = LuckyHealthPrefs.INSTANCE.getUserPhysicalDetail(getApplicationContext());
        if (TextUtils.isEmpty(userInfoStr)) {
            setDefaultValues();
        }
    }

    /**
     * Puts the cursor after any existing text (position 0 when empty) and asks for the soft
     * keyboard, so tapping a row's panel edits its field.
     */
    public final void focusEditor(EditText editor) {
        editor.requestFocus();
        int selectPos = 0;
        if (!TextUtils.isEmpty(editor.getText().toString())) {
            selectPos = editor.getText().length();
        }
        editor.setSelection(selectPos);
        showKeyboard(editor);
    }

    /**
     * Handles clicks wired by the view binding. The five panel ids focus their field, and
     * unit_type flips between the two systems and converts the current values into the fields now
     * shown. Text that Integer.valueOf cannot parse, such as an empty field or "170.5", counts as
     * 0 before it is converted.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.info_height_panel:
                focusEditor(mHeight);
                break;
            case R.id.info_weight_panel:
                focusEditor(mWeight);
                break;
            case R.id.info_height_ft_panel:
                focusEditor(mHeightFT);
                break;
            case R.id.info_height_in_panel:
                focusEditor(mHeightIN);
                break;
            case R.id.info_weight_lbs_panel:
                focusEditor(mWeightLBS);
                break;

            case R.id.unit_type:
                // Both flags change together here, so saveUserInfo stores a type that matches the
                // fields it reads.
                metricUnits = !metricUnits;
                if (metricUnits) {
                    unitType = 1;
                    mUnitTypeIV.setImageResource(R.drawable.ic_cm_kg);
                    mCMKGPanel.setVisibility(View.VISIBLE);
                    mINLBSPanel.setVisibility(View.GONE);

                    int inch = 0;
                    try {
                        inch = Integer.valueOf(mHeightIN.getText().toString());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    int feet = 0;
                    try {
                        feet = Integer.valueOf(mHeightFT.getText().toString());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // Each click converts only one way; the fields of the hidden system keep their
                    // old text until the next toggle overwrites them.
                    int cm = UnitConverter.feetInchesToCm(feet, inch);
                    mHeight.setText(String.valueOf(cm));

                    int pound = 0;
                    try {
                        pound = Integer.valueOf(mWeightLBS.getText().toString());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    int kg = UnitConverter.poundsToKg(pound);
                    mWeight.setText(String.valueOf(kg));
                } else {
                    unitType = 2;
                    mUnitTypeIV.setImageResource(R.drawable.ic_in_lbs);
                    mCMKGPanel.setVisibility(View.GONE);
                    mINLBSPanel.setVisibility(View.VISIBLE);

                    int cm = 0;
                    try {
                        cm = Integer.valueOf(mHeight.getText().toString());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    int feet = UnitConverter.cmToFeet(cm);
                    mHeightFT.setText(String.valueOf(feet));
                    int inch = UnitConverter.cmToInches(cm);
                    mHeightIN.setText(String.valueOf(inch));

                    int kg = 0;
                    try {
                        kg = Integer.valueOf(mWeight.getText().toString());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    int pound = UnitConverter.kgToPounds(kg);
                    mWeightLBS.setText(String.valueOf(pound));
                }
                break;
        }
    }

    /**
     * Created with the object, before onCreate runs, so it already exists when setupViews attaches
     * it to mContinue.
     */
    public View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            saveUserInfo();
        }
    };

    public final void updateUnitViews() {
        if (metricUnits) {
            mCMKGPanel.setVisibility(View.VISIBLE);
            mINLBSPanel.setVisibility(View.GONE);
            mUnitTypeIV.setImageResource(R.drawable.ic_cm_kg);
        } else {
            mCMKGPanel.setVisibility(View.GONE);
            mINLBSPanel.setVisibility(View.VISIBLE);
            mUnitTypeIV.setImageResource(R.drawable.ic_in_lbs);
        }
    }

    /**
     * Fills only the metric fields: 50 kg and 165 cm for gender 1, 65 kg and 175 cm otherwise. The
     * imperial fields and the unit panels are not touched.
     */
    public final void setDefaultValues() {
        if (gender == 1) {
            mWeight.setText(String.valueOf(50));
            mHeight.setText(String.valueOf(165));
        } else {
            mWeight.setText(String.valueOf(65));
            mHeight.setText(String.valueOf(175));
        }
    }

    /**
     * Writes the same JSON shape that loadUserInfo reads, storing field text as strings without
     * checking it, so empty or non-numeric values are saved as typed. A failure while building or
     * storing is printed and skipped; the reports, the optional launch of UserLoginActivity and
     * finish still run.
     */
    public final void saveUserInfo() {
        String physicalDetail;
        try {
            JSONObject userInfoJSON = new JSONObject();
            userInfoJSON.put("gender", gender);
            userInfoJSON.put("type", unitType);

            if (metricUnits) {
                String height = mHeight.getText().toString();
                String weight = mWeight.getText().toString();
                userInfoJSON.put("height", height);
                userInfoJSON.put("weight", weight);
                LuckyHealthPrefs.INSTANCE.setUseUnitCmKg(getApplicationContext(), true);
            } else {
                String feet = mHeightFT.getText().toString();
                String inch = mHeightIN.getText().toString();
                JSONObject heightJSON = new JSONObject();
                heightJSON.putOpt("height_ft", feet);
                heightJSON.putOpt("height_in", inch);
                // The imperial height is nested as an object, which is the shape loadUserInfo
                // expects whenever type is not 1.
                userInfoJSON.put("height", heightJSON);

                String pound = mWeightLBS.getText().toString();
                userInfoJSON.put("weight", pound);
                LuckyHealthPrefs.INSTANCE.setUseUnitCmKg(getApplicationContext(), false);
            }

            physicalDetail = userInfoJSON.toString();

            LoginState.getInstance().setLoggedIn(getApplicationContext(), metricUnits);

            // The same string goes to LuckyHealthPrefs, which loadUserInfo reads on the next
            // visit, and to PrefsUtils.
            LuckyHealthPrefs.INSTANCE.setUserPhysicalDetail(getApplicationContext(), physicalDetail);
            PrefsUtils.saveBodyInfo(getApplicationContext(), physicalDetail);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // genderResult is 1 for gender 1 and 0 otherwise. The last argument of both reports is 0
        // on the path with no "from" extra and 1 when the screen was opened from another page.
        int genderResult = 0;
        if (TextUtils.isEmpty(fromPage)) {
            UserLoginActivity.launch(getApplicationContext());

            if (gender == 1) genderResult = 1;
            EventReport.reportGenderSelect(getApplicationContext(), genderResult, 0);
            EventReport.reportUserInfoComplete(getApplicationContext(), 0);
        } else {

            if (gender == 1) genderResult = 1;

            EventReport.reportGenderSelect(getApplicationContext(), genderResult, 1);
            EventReport.reportUserInfoComplete(getApplicationContext(), 1);
        }

        finish();
    }

    public final void showKeyboard(View editor) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Uses the window's decor view token, so the keyboard closes whichever field has focus.
     * HIDE_NOT_ALWAYS leaves open a keyboard that was shown explicitly.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
