/*
 * Edits one MaterialBean entry (ingredient, count and unit) and hands it back to the calling
 * activity as its result. onCreate builds the views, then reads the extras (whether the entry is
 * new, the type and, for an existing entry, the serialized bean), then wires the listeners. The
 * focus, minus and plus handlers and the save button normalise the count the same way: text
 * matching isNumeric is parsed as a float and written as an integer when whole, or else at four
 * decimals with trailing zeros removed. Save checks the fields and returns RESULT_OK with isNew
 * and the bean. Back returns RESULT_OK with isNew and, for an existing entry, the bean as it was
 * given.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.AlertDialogUtils;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.view.bean.MaterialBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiyMaterialActivity extends BaseActivity{
    /**
     * Extra key under which the caller passes the bean to edit. Results go back under
     * ConstantDef.RESULT_DATA instead.
     */
    public static final String TAG_TYPE = "material_type";
    /**
     * Read from the incoming extras and put back unchanged into every result intent.
     */
    public static final String TAG_ISNEW_TYPE = "material_isNew";
    private TextView mTitleView;
    private ImageView mBackBtn;
    private TextView mSaveBtn;
    private EditText mIngredientEdit;
    private ImageView mMinusBtn;
    private ImageView mAddBtn;
    private EditText mCountEdit;
    private EditText mUnitEdit;
    /**
     * The ConstantDef.TYPE extra, 0 when absent, compared only with DIYActivity.INGREDIENTS_ADD.
     */
    private int type;
    /**
     * Four decimal places, with a decimal point in any locale. Non-integer counts are formatted with
     * this and then have their trailing zeros stripped by removeTail0.
     */
    private DecimalFormat df = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));//格式化设置  
    /**
     * Set in initData to a fresh bean or the one passed in. A successful save writes the edits
     * into it.
     */
    private MaterialBean mData = null;
    /**
     * Stays true only when the activity starts with no extras. If the bundle lacks the key,
     * getBoolean gives false.
     */
    private boolean isNew = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        // Must run before initData, which writes into the title and edit views.
        initView();
        initData();
        initListener();
    }
    
    private void initData() {
        // Null when the activity was started without extras; then every field keeps its default.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            isNew = bundle.getBoolean(TAG_ISNEW_TYPE);
            type = bundle.getInt(ConstantDef.TYPE, 0);
            // INGREDIENTS_ADD keeps a free-text count and gets its own title. Every other type
            // limits the count field to digits and a dot.
            if(type == DIYActivity.INGREDIENTS_ADD) {
                mTitleView.setText(getString(R.string.ingredients_title));
            } else {
                String mInputDigits = ".1234567890";
                // The input type first, as it replaces the key listener.
                mCountEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); 
                mCountEdit.setKeyListener(DigitsKeyListener.getInstance(mInputDigits));  
                mTitleView.setText(getString(R.string.ingredients_title_shoping));
            }
            
            if(isNew) {
                mData = new MaterialBean();
            } else {
                // Expects the caller to have put a MaterialBean under TAG_TYPE whenever isNew is
                // false.
                mData  = (MaterialBean) bundle.getSerializable(TAG_TYPE);
                mIngredientEdit.setText(mData.getIngredient());
                mCountEdit.setText(mData.getCount());
                mUnitEdit.setText(mData.getUnit());
            }
           
        }
    }
    
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.material_title);
        mBackBtn = (ImageView) findViewById(R.id.material_back_btn);
        mSaveBtn = (TextView) findViewById(R.id.material_save_btn);
        mIngredientEdit = (EditText) findViewById(R.id.material_ingredient_edit);
        mMinusBtn = (ImageView) findViewById(R.id.material_minish_btn);
        mAddBtn = (ImageView) findViewById(R.id.material_add_btn);
        mCountEdit = (EditText) findViewById(R.id.material_count_edit);
        mUnitEdit = (EditText) findViewById(R.id.material_unit_edit);
    }

    private void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                if(!isNew){
                    intent.putExtra(ConstantDef.RESULT_DATA, mData);
                } 
                intent.putExtra(TAG_ISNEW_TYPE, isNew);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
         
        mSaveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Checks run in order (ingredient, then count). Each empty field shows a dialog
                // and keeps the screen open.
                if(TextUtils.isEmpty(mIngredientEdit.getText())){
                AlertDialogUtils.showDialog(DiyMaterialActivity.this,"Alert", "You must add Ingredient ");
                } else {
                    if(TextUtils.isEmpty(mCountEdit.getText())){
                        AlertDialogUtils.showDialog(DiyMaterialActivity.this,"Alert", "You must add Count ");
                    } else {
                        String str = mCountEdit.getText().toString().trim();
                        // For INGREDIENTS_ADD the trimmed text is stored as typed. Otherwise it must
                        // pass isNumeric, or the save stops with a dialog and nothing is returned.
                        if(type == DIYActivity.INGREDIENTS_ADD) {
                            mData.setCount(str);
                        } else if(isNumeric(str)){
                            // Worked example: "2.50" parses to 2.5, is not whole, df gives
                            // "2.5000", and removeTail0 gives "2.5". "3.0" is whole and becomes
                            // "3".
                            float count = Float.valueOf(str);
                            if(count - (int) count == 0) {
                                str = String.valueOf((int)count);
                            } else {
                                str = df.format(count);
                                str = removeTail0(str);
                            }
                            mData.setCount(str);
                        } else {
                            AlertDialogUtils.showDialog(DiyMaterialActivity.this,"Alert", "Format is not correct ");
                            return;
                        }
                        // Set only now, so a refused save leaves an edited entry as it was.
                        mData.setIngredient(mIngredientEdit.getText().toString());
                        // An empty unit box leaves the bean's unit as it was, so clearing the
                        // field on an existing entry keeps the old unit.
                        if(!TextUtils.isEmpty(mUnitEdit.getText())){
                            mData.setUnit(mUnitEdit.getText().toString());
                        } 
                        Intent intent = new Intent();
                        intent.putExtra(TAG_ISNEW_TYPE, isNew);
                        intent.putExtra(ConstantDef.RESULT_DATA, mData);
                        setResult(RESULT_OK, intent);
                        finish();
                    } 
                }
            }
        });
        
        // Fires on both gaining and losing focus. Numeric text is rewritten in normal form, and
        // anything else is left as typed.
        mCountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
             
            @Override  
            public void onFocusChange(View v, boolean hasFocus) {  
                String str = mCountEdit.getText().toString();
                Log.v("lss", "onFocusChange "+hasFocus);
                if (isNumeric(str)){
                    float count = Float.valueOf(str);
                    if(count - (int) count == 0) {
                        str = String.valueOf((int)count);
                    } else {
                        str = df.format(count);
                        str = removeTail0(str);
                    }
                    mCountEdit.setText(str);
                }
            }  
        }); 
         
        // Subtracts 1 only when the count is above 1, so "1.5" becomes "0.5" but "1" and "0.5"
        // stay as they are. Non-numeric text does nothing.
        mMinusBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String str = mCountEdit.getText().toString();
                if (isNumeric(str)){
                    float count = Float.valueOf(str);
                    if(count > 1) {
                        count -= 1;
                    }
                    if(count - (int) count == 0) {
                        str = String.valueOf((int)count);
                    } else {
                        str = df.format(count);
                        str = removeTail0(str);
                    }
                    mCountEdit.setText(str);
                }
            }
        });
        // Adds 1 with no upper bound: "2.25" becomes "3.25", and empty or non-numeric text is left
        // alone.
        mAddBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String str = mCountEdit.getText().toString();
                if (isNumeric(str)){
                    float count = Float.valueOf(str)+1;
                    if(count - (int) count == 0) {
                        str = String.valueOf((int)count);
                    } else {
                        str = df.format(count);
                        str = removeTail0(str);
                    }
                    mCountEdit.setText(str); 
                }
            }
        });
    }
    
   
    /*去掉浮点数末尾的0*/
    public String removeTail0(String str){  
        if(str.substring(str.length()-1).equals("0")){  
            return removeTail0(str.substring(0,str.length()-1));  
        }else{  
            return str;  
        }  
    }  
    
    /**
     * Accepts one or more digits, optionally followed by a dot and one or more digits. "12" and
     * "0.75" pass; "", ".5", "5.", "-1" and "1e3" fail. The pattern is compiled anew on each call.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
        Matcher isNums = pattern.matcher(str);
        return isNums.matches();
    }
}
