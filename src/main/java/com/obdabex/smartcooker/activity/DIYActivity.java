/*
 * Lets a user create or edit a cooker recipe: its commands, ingredients, shopping items,
 * directions with pictures, categories and summary fields. A recipe being edited is read on a
 * worker thread in updateData, which hands each result to mUiHandler to fill the views. Its
 * command steps arrive separately, as a parsed script delivered to handleMessage. The guid field
 * ties everything together: database rows, the folder under SDCardFileUtils.fileDir, and the html,
 * jpg, script, scriptinfo and cooker file names. Saving runs saveData on a worker thread. It
 * writes rows, pictures, the script and the HTML, then posts buildCookerFile to zip the folder.
 * onCreate must call the init methods in its fixed order, because each relies on fields the
 * earlier ones set.
 */
package com.obdabex.smartcooker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.dialog.CameraDialog;
import com.obdabex.smartcooker.dialog.SelectDialog;
import com.obdabex.smartcooker.listener.CameraButtonListener;
import com.obdabex.smartcooker.listener.MoreButtonListener;
import com.obdabex.smartcooker.listener.SlideDelButtonListener;
import com.obdabex.smartcooker.utils.AlertDialogUtils;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.utils.HtmlUtil;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.utils.XMLUtils;
import com.obdabex.smartcooker.utils.ZIPHelper;
import com.obdabex.smartcooker.utils.logger.WrapperLog;
import com.obdabex.smartcooker.utils.plist.DiyData;
import com.obdabex.smartcooker.utils.plist.PlistArray;
import com.obdabex.smartcooker.utils.plist.PlistDict;
import com.obdabex.smartcooker.utils.plist.PlistItem;
import com.obdabex.smartcooker.utils.plist.PlistString;
import com.obdabex.smartcooker.view.SlideLayout;
import com.obdabex.smartcooker.view.adapter.DragDiyListAdapter;
import com.obdabex.smartcooker.view.bean.DIYDirections;
import com.obdabex.smartcooker.view.bean.DIYMethod;
import com.obdabex.smartcooker.view.bean.DIYbean;
import com.obdabex.smartcooker.view.bean.DIYcategory;
import com.obdabex.smartcooker.view.bean.DIYrecipe;
import com.obdabex.smartcooker.view.bean.MaterialBean;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.view.bitmap.util.ScaleImageProcessor;
import com.obdabex.smartcooker.view.widget.DragBlock;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.file.FileClientConst;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Implements three callbacks: onClickMoreBtn scrolls to a section picked in SelectDialog,
 * onClickDelBtn removes a row whose delete button was pressed, and onClickBtn starts the camera or
 * the gallery for the picture target chosen in CameraDialog.
 */
public class DIYActivity extends BaseActivity implements MoreButtonListener,
		SlideDelButtonListener, CameraButtonListener {

	/**
	 * Every request code shares one switch in onActivityResult with the category codes 0 to 4,
	 * INGREDIENTS_ADD, SHOPINGLIST_ADD and RECIPE_COMMANDS, so all of them must stay distinct.
	 */
	private final int REQUEST_CODE_PICK_IMAGE = 16;
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 17;

	/**
	 * Each of these values has three uses: a request code, the TYPE extra sent to
	 * DiyMaterialActivity, and the type argument that makes updateShopItem and changeMaterialItem
	 * pick ingredient rows or shopping rows.
	 */
	public static final int INGREDIENTS_ADD = 14;
	public static final int SHOPINGLIST_ADD = 15;
	private final int RECIPE_COMMANDS = 18;
	/**
	 * Passed to CameraDialog as the type. It comes back through onClickBtn into cameraType, so
	 * that changeCameraIamge updates the recipe picture rather than a direction row.
	 */
	private final int RECIPE_TITLE = 19;

	private LinearLayout mLinearLayout;
	private ImageView mBackButton;
	private ImageView mMoreButton;
	private ScrollView mScrollView;
	private RelativeLayout mTitleLayout;
	private TextView mSummaryView;
	private TextView mRecipeTitle;
	private ImageView mRecipeImage;
	private EditText mNameEidt;
	private EditText mServingEidt;
	private EditText mPrepareEidt;
	private EditText mCookEidt;
	private TextView mContextText;
	private LinearLayout mSummaryItemOne;
	private LinearLayout mSummaryItemTwo;
	private LinearLayout mSummaryItemThree;

	private LinearLayout mCommandsLayout;
	private ImageView mCommandsDelecte;
	private ImageView mCommandsAdd;

	private LinearLayout mIngredientsLayout;
	private ImageView mIngredientsDelecte;
	private ImageView mIngredientsAdd;

	private LinearLayout mShopingLayout;
	private ImageView mShopingDelecte;
	private ImageView mShopingAdd;

	private LinearLayout mDirectionsLayout;
	private ImageView mDirectionsDelecte;
	private ImageView mDirectionsAdd;
	private LinearLayout mCategoriesLayout;
	private Button mSaveBtn;

	private DragBlock mDragBlock;

	private DragDiyListAdapter adapter;

	private int width;
	private int height;

	private int statusHeight;
	private LayoutInflater inflater;

	/**
	 * Each list holds its section's SlideLayout rows in the same order they were added to the
	 * matching layout. saveData reads rows from these lists, not from the layouts, so a row must
	 * be added to or removed from both together.
	 */
	private ArrayList<SlideLayout> mIngredientsList;
	private ArrayList<SlideLayout> mShopingList;
	private ArrayList<SlideLayout> mDirectionsList;
	private ArrayList<DIYMethod> mDIYMethodList;
	/**
	 * Cumulative pixel offsets of the children of mLinearLayout, rebuilt by updateHeightList and
	 * used by onClickMoreBtn as scroll targets.
	 */
	private ArrayList<Integer> mHeightList;
	/**
	 * These are the selected category ids of each group. initData creates them as empty lists, and
	 * onActivityResult or mUiHandler replace them as a whole. saveData stores and packs whatever
	 * each one holds at save time.
	 */
	private ArrayList<String> mIngredients;
	private ArrayList<String> mDietaryTypes;
	private ArrayList<String> mCuisineList;
	private ArrayList<String> mCookingTechniquesList;
	private ArrayList<String> mMealTypeList;
	private LinearLayout mCateMealLayout;
	private LinearLayout mCateIngredientLayout;
	private LinearLayout mCateDietaryTypesLayout;
	private LinearLayout mCateCuisineLayout;
	private LinearLayout mCateTechLayout;
	private TextView mCateMealText;
	private TextView mCateIngredientText;
	private TextView mCateTechText;
	private TextView mCateCuisineText;
	private TextView mDietaryTypesText;
	/**
	 * RECIPES_ADD makes a fresh guid. Any other value means an existing recipe, whose guid comes
	 * from the DETAIL extra and whose data is loaded by updateData.
	 */
	private int mLaunchType;
	/**
	 * Set once in initData, but saveData may replace it before any file names are derived. Every
	 * later path and database key is built from the current value.
	 */
	private String guid = null;
	/**
	 * Both fields are set by onClickBtn before the picker starts, and read in changeCameraIamge
	 * when the picture returns. So only one pick can be pending at a time.
	 */
	private int cameraType;
	private int cameraItemId;
	boolean mIsCelsius;
	private String mTemperatureUnit;

	public DIYActivity() {
		super();
	}

	private final static String TAG = "diy";
	/**
	 * Stays -1 until updateData reads the recipe row. saveData compares it with 1 when it decides
	 * whether to move the recipe to a new guid.
	 */
	private int isDiy = -1;
	private static final String TEXT_MIN = "min";
	/**
	 * These group codes are used three ways: as the TYPE extra and request code for
	 * SearchTypeSelect, and as the key getSelectList maps to a list field.
	 */
	private static final int INGREDIENTS = 0;
	private static final int CUISINE = 1;
	private static final int MEALTYPE = 2;
	private static final int DIETARYTYPES = 3;
	private static final int COOKINGTECHNIQUES = 4;
	/**
	 * These label arrays are indexed with values read from script steps. They must be loaded
	 * before expendScript2UIdata runs.
	 */
	private String[] mArrMessage;
	private String[] mArrPressureLevel;
	private String[] mArrPauseMessage;
	/**
	 * The camera type for pictures of direction rows. changeCameraIamge uses it to search
	 * mDirectionsList for the row with id cameraItemId.
	 */
	private final int CATEGORIES = 10;
	/**
	 * These sizes are in dp and initData scales them to pixels once. For example, at density 2.0
	 * itemImageHeight becomes 120 and itemTextHeight becomes 70. Running initData a second time
	 * would scale them again.
	 */
	private int dialogWidth = 125;
	private int dialogHeightOne = 240;
	private int dialogHeightTwo = 240;
	private int itemImageHeight = 60;
	private int itemTextHeight = 35;
	/**
	 * These flags mark delete mode for each section. While a material section is in delete mode,
	 * tapping one of its rows does not open the editor.
	 */
	private boolean isCommandDelShow = false;
	/**
	 * Set when the recipe picture is replaced or the recipe moves to a new guid. saveData writes
	 * the picture file only while this is true, then clears it.
	 */
	private boolean isSaveRecipe = false;
	private boolean isIngredientsDelShow = false;
	private boolean isShopingDelShow = false;
	private boolean isDirectionsDelShow = false;
	/** Last row id given to an ingredient, shopping or direction row. */
	private int rowSeq;
	/**
	 * The camera writes its capture here through EXTRA_OUTPUT. onActivityResult decodes the file
	 * and then deletes it.
	 */
	private String capturePath = SDCardFileUtils.fileDir + "currentPic.jpg";
	/**
	 * These names are filled in by saveData from the guid that is final for that save.
	 */
	private String picFilePath;
	private String html5FilePath;
	private String picFileName;
	private String html5FileName;
	private String scriptFileName;
	private String author;

	/**
	 * Defaults to 2 and is overwritten by updateData from the recipe's scriptinfo, where an empty
	 * version string gives 1. saveData's branch that assigns a new id only runs when this is not
	 * 2.
	 */
	private float version = 2;

	private DBOperationsHelper help;

	// Applies the data loaded in updateData() on the UI thread
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 1 carry the recipe row and the diy row. Codes 2 to 5 and 8 carry the
			// five category groups, and 6 and 7 are the validation alerts posted by saveData. The
			// handler is created while the activity is built on the main thread, so it runs there
			// and may touch views.
			switch (msg.what) {
			case 0:
				updateRecipe((DIYrecipe) msg.obj);
				break;
			case 1:
				updateDIY((DIYbean) msg.obj);
				break;
			case 2: {
				// A group's list and label change only when the stored list is non-empty.
				// Otherwise the empty list made in initData stays.
				ArrayList<String> array = ((DIYcategory) msg.obj)
						.getSubcategoryidList();
				if (array != null && !array.isEmpty()) {
					mCateMealText.setText(array.get(0));
					mMealTypeList = array;
				}
				break;
			}
			case 3: {
				ArrayList<String> array = ((DIYcategory) msg.obj)
						.getSubcategoryidList();
				if (array != null && !array.isEmpty()) {
					mCateCuisineText.setText(array.get(0));
					mCuisineList = array;
				}
				break;
			}
			case 4: {
				ArrayList<String> array = ((DIYcategory) msg.obj)
						.getSubcategoryidList();
				if (array != null && !array.isEmpty()) {
					mCateTechText.setText(array.get(0));
					mCookingTechniquesList = array;
				}
				break;
			}
			case 5: {
				ArrayList<String> array = ((DIYcategory) msg.obj)
						.getSubcategoryidList();
				if (array != null && !array.isEmpty()) {
					mCateIngredientText.setText(array.get(0));
					mIngredients = array;
				}
				break;
			}
			case 6:
				AlertDialogUtils.showDialog(DIYActivity.this, "Alert",
						"You must add name ");
				break;
			case 7:
				AlertDialogUtils.showDialog(DIYActivity.this, "Alert",
						"You must add command ");
				break;
			case 8: {
				ArrayList<String> array = ((DIYcategory) msg.obj)
						.getSubcategoryidList();
				if (array != null && !array.isEmpty()) {
					mDietaryTypesText.setText(array.get(0));
					mDietaryTypes = array;
				}
				break;
			}
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener sortListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long id) {
			Intent i = new Intent(DIYActivity.this,
					InstructionSetsActivity.class);
			i.putExtra(ConstantDef.LAUNCH_TYPE, 1);
			i.putExtra("index", index);
			i.putExtra("cmd", mDIYMethodList.get(index).getCmdType());
			i.putExtra("value", mDIYMethodList.get(index).getScriptPart());
			startActivityForResult(i, RECIPE_COMMANDS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("lss", "=============> onCreate");
		setContentView(R.layout.activity_diy);
		// With no LAUNCH_TYPE extra, the screen behaves as a new recipe.
		mLaunchType = getIntent().getIntExtra(ConstantDef.LAUNCH_TYPE,
				ConstantDef.RECIPES_ADD);
		inflater = LayoutInflater.from(this);
		// Order matters. The label arrays and the temperature unit must exist before command rows
		// are built. initView must run before initData, because initData may start updateData,
		// whose results mUiHandler applies to the views.
		initDefaultValue();
		initView();
		initData();
		initListener();
		initCateGoriesListener();
	}

	private void initDefaultValue() {
		// Command rows index these arrays by script values, so they must be loaded before any
		// script is expanded.
		mArrMessage = getResources().getStringArray(R.array.diy_message_items);
		mArrPressureLevel = getResources().getStringArray(R.array.diy_pressure_level);
		mArrPauseMessage = getResources().getStringArray(R.array.diy_pause_message);

		// Get temperature type (celsius or fahrenheit)
		mIsCelsius = PreferencesUtils.getBoolean(getApplicationContext(), "preference_temperature_sign_c");
		if (mIsCelsius) {
			// If the type is celsius, we will use celsius symbol.
			mTemperatureUnit = getResources().getString(R.string.temperature_symbol_c);
		}else {
			// If the type is fahrenheit, we will use fahrenheit symbol.
			mTemperatureUnit = getResources().getString(R.string.temperature_symbol_f);
		}
		initElevation();
	}

	private void buildHeatForAPeriodItem(
			DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
		if (scriptPartActions != null) {

			// The message value is reduced modulo 4 before indexing, so 5 gives 5 % 4 = 1 and
			// shows mArrMessage[1]. Only minutes are read and the hours are passed as 0. The array
			// needs at least four entries.
			int mMessagePoint = scriptPartActions.get("lcd_message") % 4;
			int m = scriptPartActions.get("work_time_m");
			String time = ObjectUtils.getCorrectFormatTime(0, m);
			String message = mArrMessage[mMessagePoint];

			mMethod.setSubTitle(message);
			mMethod.setDescribe(time);
		}
	}

	private void buildHeat2APressureItem(
			DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
		if (scriptPartActions != null) {
			int mPressureLevelPoint = scriptPartActions.get("pressure");
			// The pressure value is reduced modulo 2, so 3 selects mArrPressureLevel[1].
			mMethod.setSubTitle(mArrPressureLevel[mPressureLevelPoint % 2]);
		}
	}

	private void buildPauseCmd(DIYMethod mMethod,
			HashMap<String, Integer> scriptPartActions) {
		if (scriptPartActions != null) {
			// This value indexes mArrPauseMessage directly, with no modulo, so it must lie within
			// that array's range.
			int mPauseMessagePoint = scriptPartActions.get("lcd_message");
			int h = scriptPartActions.get("work_time_h");
			int m = scriptPartActions.get("work_time_m");
			// 后期要修改配置成默认平仓压力（锅体状态坏境不同需求不同）
			String message = mArrPauseMessage[mPauseMessagePoint];
			String time = ObjectUtils.getCorrectFormatTime(h, m);
			mMethod.setSubTitle(message);
			mMethod.setDescribe(time);
		}
	}

	private void buildHoldThePressureItem(
			DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
		// Shows the pressure label like buildHeat2APressureItem and adds the hold time as hours
		// and minutes.
		if (scriptPartActions != null) {
			int h = scriptPartActions.get("work_time_h");
			int m = scriptPartActions.get("work_time_m");
			int mPressureLevelPoint = scriptPartActions.get("pressure");
			String time = ObjectUtils.getCorrectFormatTime(h, m);
			String message = mArrPressureLevel[mPressureLevelPoint % 2];
			mMethod.setSubTitle(message);
			mMethod.setDescribe(time);
		}
	}

	private void buildHoldTheTemperatureCmd(DIYMethod mMethod,
			HashMap<String, Integer> scriptPartActions) {
		if (scriptPartActions != null) {
			int h = scriptPartActions.get("work_time_h");
			int m = scriptPartActions.get("work_time_m");
			String time = ObjectUtils.getCorrectFormatTime(h, m);
			int temperatureValue = scriptPartActions.get("bottom_temperature");
			int checkCode = scriptPartActions.get("check_code");
			Log.v("lss", " " + temperatureValue + "  " + checkCode);
			// The unit label always follows the display setting. The value is converted according
			// to both the setting and check_code, as traced in buildHeat2ATemperatureItem.
			String unit = mTemperatureUnit;
			if (mIsCelsius) {
				if (checkCode == 2) {
					// If the temperature type is celsius and the parameter is
					// fahrenheit,
					// we will translate it to celsius.
					temperatureValue = ObjectUtils.getFahrenheit2centigrade(temperatureValue + 29);
				}
			}else {
				if (checkCode!= 2) {
					// If the temperature type is fahrenheit and the parameter is
					// not fahrenheit,
					// we will translate it to fahrenheit.
					temperatureValue = ObjectUtils.getCentigrade2fahrenheit(temperatureValue);
				}else {
					temperatureValue += 29;
				}
			}
			mMethod.setSubTitle(temperatureValue + " " + unit);
			mMethod.setDescribe(time);
		}
	}

	/**
	 * Builds scroll offsets, with an entry of 0 followed by the running sum of child heights.
	 * Heights 100, 250 and 80 give [0, 100, 350, 430]. Children not yet laid out report 0, so the
	 * list is only meaningful after layout.
	 */
	private void updateHeightList() {
		if (mHeightList == null) {
			mHeightList = new ArrayList<Integer>();
		}
		// Removing the list from itself empties it, so the list is rebuilt from scratch on each
		// call.
		mHeightList.removeAll(mHeightList);
		if (mLinearLayout != null) {
			int size = mLinearLayout.getChildCount();
			int count = 0;
			mHeightList.add(0);
			for (int index = 0; index < size; index++) {
				View view = mLinearLayout.getChildAt(index);
				int height = view.getHeight();
				count += height;
				mHeightList.add(count);
				WrapperLog.v("ls", " " + index + " " + height);
			}
		}

	}

	/**
	 * Back goes to backActivity, which may ask for confirmation. Every other key goes to super,
	 * so volume and the other keys keep their usual handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			// Returning without calling super keeps the default back action from finishing the
			// activity, so backActivity alone decides.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for confirmation only when the name field has text. With an empty name it finishes at
	 * once with RESULT_CANCELED, even if other fields were edited.
	 */
	private void backActivity() {
		if (mNameEidt != null) {
			String mName = mNameEidt.getText().toString();
			if (!TextUtils.isEmpty(mName)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setMessage("Are you sure to leave?")
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										setResult(RESULT_CANCELED, null);
										finish();
									}
								})
						.setNegativeButton("cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).create();
				alertDialog.show();
				return;
			}
		}
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Every view used here is looked up in initView, so that method must run first.
	 */
	private void initListener() {
		mContextText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView textView = (TextView) v;
				AlertDialogUtils.showEditDialog(DIYActivity.this, "description", textView.getText().toString(),
						R.string.item_add_recipe_hint, textView);
			}
		});

		mCommandsAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// No index extra is sent, so the result carries index -1 and onActivityResult
				// appends a new command.
				Intent i = new Intent(DIYActivity.this,
						InstructionSetsActivity.class);

				startActivityForResult(i, RECIPE_COMMANDS);
			}
		});
		mRecipeTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The title text opens the picture chooser for the recipe image. The view id is
				// passed along but only the type RECIPE_TITLE decides the target.
				CameraDialog dialog = new CameraDialog(DIYActivity.this,
						DIYActivity.this, RECIPE_TITLE, mRecipeTitle.getId());
				dialog.show();

			}
		});

		mIngredientsAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DIYActivity.this,
						DiyMaterialActivity.class);
				// With material_isNew set to true, the result is handled by changeMaterialItem as
				// a new row, not as an edit.
				intent.putExtra("material_isNew", true);
				intent.putExtra(ConstantDef.TYPE, INGREDIENTS_ADD);
				startActivityForResult(intent, INGREDIENTS_ADD);
			}
		});

		mShopingAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DIYActivity.this,
						DiyMaterialActivity.class);
				intent.putExtra("material_isNew", true);
				intent.putExtra(ConstantDef.TYPE, SHOPINGLIST_ADD);
				startActivityForResult(intent, SHOPINGLIST_ADD);
			}
		});

		mDirectionsAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null argument adds an empty direction row with no text or picture.
				addDirectionsItem(null);
			}
		});

		mBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backActivity();
			}
		});

		mMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SelectDialog selectDialog = new SelectDialog(
						DIYActivity.this, R.style.dialog, DIYActivity.this);

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// The dialog is placed by window gravity and y offset, so the offset must equal
				// the title bar height to sit just below it.
				int topHeight = mTitleLayout.getHeight();
				params.gravity = Gravity.TOP | Gravity.END;
				// TYPE_ONE when the summary section is collapsed, TYPE_TWO when it is expanded. In
				// both cases the dialog sits at the top end, just below the title bar.
				if (mSummaryItemOne.getVisibility() == View.GONE) {
					selectDialog.setType(SelectDialog.TYPE_ONE);
					params.y = topHeight;
				} else {
					selectDialog.setType(SelectDialog.TYPE_TWO);
					params.y = topHeight;
				}
				WrapperLog.d(TAG, "dialog  " + topHeight
						+ " " + statusHeight + " " + height + "  " + params.y);
				// Rebuilt just before the dialog shows, so onClickMoreBtn scrolls using current
				// child heights.
				updateHeightList();
				Window win = selectDialog.getWindow();
				win.setAttributes(params);
				selectDialog.setCanceledOnTouchOutside(true);
				selectDialog.show();
			}
		});

		mCommandsDelecte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no commands, delete mode is cleared without touching the adapter. Otherwise
				// the flag toggles, and the adapter and DragBlock get the same value so both show
				// or hide the delete buttons together.
				if (mDIYMethodList == null) {
					isCommandDelShow = false;
				} else if (mDIYMethodList.isEmpty()) {
					isCommandDelShow = false;
				} else {

					if (isCommandDelShow) {
						isCommandDelShow = false;
						adapter.canEdit = isCommandDelShow;
						adapter.notifyDataSetChanged();
					} else {
						isCommandDelShow = true;
						adapter.canEdit = isCommandDelShow;
						adapter.notifyDataSetChanged();
					}
					mDragBlock.updateList(isCommandDelShow);
				}
			}
		});

		mIngredientsDelecte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same toggle for ingredients. Opening or closing the delete buttons is applied to
				// every row in the list.
				if (mIngredientsList == null) {
					isIngredientsDelShow = false;

				} else if (mIngredientsList.isEmpty()) {
					isIngredientsDelShow = false;
				} else {

					if (isIngredientsDelShow) {
						isIngredientsDelShow = false;
						closeDelButton(mIngredientsList);
					} else {
						isIngredientsDelShow = true;
						openDelButton(mIngredientsList);
					}
				}
			}
		});

		mShopingDelecte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same toggle as for ingredients, over shopping rows.
				if (mShopingList == null) {
					isShopingDelShow = false;

				} else if (mShopingList.isEmpty()) {
					isShopingDelShow = false;
				} else {

					if (isShopingDelShow) {
						isShopingDelShow = false;
						closeDelButton(mShopingList);
					} else {
						isShopingDelShow = true;
						openDelButton(mShopingList);
					}
				}
			}
		});

		mDirectionsDelecte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same toggle as for ingredients, over direction rows.
				if (mDirectionsList == null) {
					isDirectionsDelShow = false;

				} else if (mDirectionsList.isEmpty()) {
					isDirectionsDelShow = false;
				} else {

					if (isDirectionsDelShow) {
						isDirectionsDelShow = false;
						closeDelButton(mDirectionsList);
					} else {
						isDirectionsDelShow = true;
						openDelButton(mDirectionsList);
					}
				}
			}
		});

		mSummaryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Collapsing hides the three summary rows and the categories, ingredients,
				// shopping and direction sections, leaving commands visible. The More dialog reads
				// mSummaryItemOne's visibility to choose its type, so that view must change along
				// with the rest.
				if (mSummaryItemOne.getVisibility() == View.GONE) {
					mSummaryItemOne.setVisibility(View.VISIBLE);
					mSummaryItemTwo.setVisibility(View.VISIBLE);
					mSummaryItemThree.setVisibility(View.VISIBLE);
					mCategoriesLayout.setVisibility(View.VISIBLE);
					mIngredientsLayout.setVisibility(View.VISIBLE);
					mShopingLayout.setVisibility(View.VISIBLE);
					mDirectionsLayout.setVisibility(View.VISIBLE);
					mSummaryView.setText(R.string.item_title_summary);
					mSummaryView.setTextColor(Color.BLACK);
				} else {
					mSummaryItemOne.setVisibility(View.GONE);
					mSummaryItemTwo.setVisibility(View.GONE);
					mSummaryItemThree.setVisibility(View.GONE);
					mCategoriesLayout.setVisibility(View.GONE);
					mIngredientsLayout.setVisibility(View.GONE);
					mShopingLayout.setVisibility(View.GONE);
					mDirectionsLayout.setVisibility(View.GONE);
					mSummaryView.setText(R.string.item_title_more);
					mSummaryView.setTextColor(Color.BLUE);
				}
			}
		});

		mSaveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						DIYActivity.this)
						.setMessage("Are you sure to save?")
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// saveData runs on a worker thread and reports validation
										// failures through mUiHandler messages 6 and 7.
										new Thread() {
											public void run() {
												saveData();
											}
										}.start();
									}
								})
						.setNegativeButton("cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).create();
				alertDialog.show();
			}
		});

		mCookEidt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// On losing focus, any "min" already present is stripped and one is appended, so
				// "25min" stays "25min" instead of becoming "25minmin". On gaining focus the
				// suffix is stripped so the user edits bare digits. replaceAll takes a regex, and
				// "min" contains no special characters.
				if (!arg1) {

					if (mCookEidt.getText() != null
							&& !TextUtils.isEmpty(mCookEidt.getText()
									.toString())) {
						String text = mCookEidt.getText().toString();
						text = text
								.replaceAll(DIYActivity.TEXT_MIN, "");

						if (!TextUtils.isEmpty(text))
							mCookEidt.setText(text + DIYActivity.TEXT_MIN);
					}

				} else {
					String text =mCookEidt.getText().toString();
					text = text.replaceAll(DIYActivity.TEXT_MIN, "");
					if (!TextUtils.isEmpty(text))
						mCookEidt.setText(text);
				}
			}
		});

		mPrepareEidt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Same suffix handling as the cooking time field.
				if (!arg1) {
					if (mPrepareEidt.getText() != null
							&& !TextUtils.isEmpty(mPrepareEidt.getText()
									.toString())) {
						String text = mPrepareEidt.getText().toString();
						text = text
								.replaceAll(DIYActivity.TEXT_MIN, "");

						if (!TextUtils.isEmpty(text))
							mPrepareEidt.setText(text + DIYActivity.TEXT_MIN);

					}

				} else {
					String text = mPrepareEidt.getText().toString();
					text = text.replaceAll(DIYActivity.TEXT_MIN, "");
					if (!TextUtils.isEmpty(text)) {
						mPrepareEidt.setText(text);

					}
				}
			}
		});
	}

	/**
	 * Runs on the worker thread started in initData. It only reads stored data and posts the
	 * results to mUiHandler, which touches the views. Returns at once when help or guid is missing.
	 */
	private void updateData() {
		if (help == null || TextUtils.isEmpty(guid)) {
			return;
		}
		// Without DiyData the default version 2 stays. A non-empty string is parsed as a float, so
		// "2.0" gives 2.
		DiyData diyData = CookerUtils.getScriptinfo(guid);
		if (diyData != null) {
			String versionStr = diyData.getVersion();
			if (TextUtils.isEmpty(versionStr)) {
				version = 1;
			} else {
				version = Float.valueOf(versionStr);
			}
		}
		DIYrecipe diyRecipe = help.get_diy_recipe(guid);
		if (diyRecipe != null) {
			author = diyRecipe.getChef();
			isDiy = diyRecipe.getIsdiy();
			Log.d(TAG, diyRecipe.toString());
			Message msg = new Message();
			msg.what = 0;
			msg.obj = diyRecipe;
			mUiHandler.sendMessage(msg);
		}

		DIYbean diybean = help.get_diy_diy(guid);
		if (diybean != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = diybean;
			mUiHandler.sendMessage(msg);

		}

		// These five group keys must match the ones saveData passes to saveCategories, or saved
		// selections would not load.
		DIYcategory diycategory_meal = help.get_diy_category(guid,
				"meal");
		DIYcategory diycategory_cuisine = help.get_diy_category(guid,
				"cuisine");
		DIYcategory diycategory_cooking_techniques = help
				.get_diy_category(guid, "cooking");
		DIYcategory diycategory_ingredients = help.get_diy_category(guid,
				"ingredients");
		DIYcategory diycategory_dietarytypes = help.get_diy_category(guid,
				"dietaryTypes");
		if (diycategory_meal != null) {

			Message msg = new Message();
			msg.what = 2;
			msg.obj = diycategory_meal;
			mUiHandler.sendMessage(msg);
		}
		if (diycategory_cuisine != null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = diycategory_cuisine;
			mUiHandler.sendMessage(msg);
		}

		if (diycategory_cooking_techniques != null) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = diycategory_cooking_techniques;
			mUiHandler.sendMessage(msg);
		}

		if (diycategory_ingredients != null) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = diycategory_ingredients;
			mUiHandler.sendMessage(msg);
		}

		if (diycategory_dietarytypes != null) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = diycategory_dietarytypes;
			mUiHandler.sendMessage(msg);
		}

		// Commands are not read from the database. The script file is requested here by name, and
		// handleMessage builds command rows when a CmdPredefinedScriptStruct arrives with what
		// MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS.
		scriptFileName = guid + ".script";
		MessageCenterService.pushMessage(new RCMessage(FileClientConst.MESSAGE_FILE_EXPLAIN_CMD_SCRIPT, scriptFileName));
	}

	/**
	 * MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS carries the script steps to turn into command rows.
	 * Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// The base class handles the message first. The cases below only add this screen's work.
		super.handleMessage(msg);
		switch (msg.what) {
		case UIClientConst.MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS:
			Log.i("DIYActivity", "handleMessage MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS" );
			expendScript2UIdata((CmdPredefinedScriptStruct) msg.obj);
			break;
		case UIClientConst.MESSAGE_UI_SHOW_DIALOG:
			showDialogFristPair();
			break;
		case UIClientConst.MESSAGE_UI_CLOSE_DIALOG:
			closeDialogFristPair();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Turns each parsed script step into a command row. The exact, case-sensitive step name
	 * selects a command type from 0 to 5 and the builder that fills its subtitle and description.
	 * A step with an unknown name is still added, with its title but no type or subtitle.
	 */
	private void expendScript2UIdata(CmdPredefinedScriptStruct stepArray)
	{
		int size = stepArray.scriptParts.size();
		for (int i = 0; i < size; i++) {
			CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart step = stepArray.scriptParts.get(i);
			DIYMethod mMethod = new DIYMethod();
			HashMap<String, Integer> scriptPartActions = step.scriptPartActions;
			String scriptName = step.scriptPartName;
			mMethod.setTitle(step.scriptPartName);
			// The original step is kept on the row, so getCommandScript can write the same part
			// back when saving.
			mMethod.setScriptPart(step);

			if (scriptName.equals("Heat for a period")) {
				mMethod.setCmdType(0);
				buildHeatForAPeriodItem(mMethod, scriptPartActions);
			}
			else if (scriptName.equals("Heat to a temperature")) {
				mMethod.setCmdType(1);
				buildHeat2ATemperatureItem(mMethod, scriptPartActions);
			}
			else if (scriptName.equals("Heat to a pressure")) {
				mMethod.setCmdType(2);
				buildHeat2APressureItem(mMethod, scriptPartActions);
			}
			else if (scriptName.equals("Pause")) {
				mMethod.setCmdType(3);
				buildPauseCmd(mMethod, scriptPartActions);
			}
			else if (scriptName.equals("Hold the pressure")) {
				mMethod.setCmdType(4);
				buildHoldThePressureItem(mMethod, scriptPartActions);
			}
			else if (scriptName.equals("Hold the temperature")) {
				mMethod.setCmdType(5);
				buildHoldTheTemperatureCmd(mMethod, scriptPartActions);
			}

			adapter.add(mMethod);
		}

		// Only this batch's size is checked. INVISIBLE keeps the icon's space in the layout, so
		// the header does not shift.
		if (size > 0) {
			mCommandsDelecte.setVisibility(View.VISIBLE);
		} else {
			mCommandsDelecte.setVisibility(View.INVISIBLE);
		}
		mDragBlock.updateLayoutVisibility();
	}

	/**
	 * Fills the subtitle with the converted temperature. With mIsCelsius true and check_code 2,
	 * the value plus 29 goes through getFahrenheit2centigrade. With it false and check_code 2, the
	 * value plus 29 is shown. With it false and any other code, getCentigrade2fahrenheit is
	 * applied. With it true and any other code, the value is shown as is.
	 */
	private void buildHeat2ATemperatureItem(DIYMethod mMethod,
			HashMap<String, Integer> scriptPartActions) {
		if (scriptPartActions != null) {

			int temperatureValue = scriptPartActions.get("bottom_temperature");
			int checkCode = scriptPartActions.get("check_code");
			Log.v("lss", " " + temperatureValue + "  " + checkCode);
			String unit = mTemperatureUnit;
			if (mIsCelsius) {
				if (checkCode == 2) {
					// If the temperature type is celsius and the parameter is
					// fahrenheit,
					// we will translate it to celsius.
					temperatureValue = ObjectUtils.getFahrenheit2centigrade(temperatureValue + 29);
				}
			} else {
				if (checkCode != 2) {
					// If the temperature type is fahrenheit and the parameter
					// is
					// not fahrenheit,
					// we will translate it to fahrenheit.
					temperatureValue = ObjectUtils.getCentigrade2fahrenheit(temperatureValue);
				}else {
					temperatureValue += 29;
				}
			}

			mMethod.setSubTitle(temperatureValue + " " + unit);
			// When a music key is present, heat_state must also be present. A heat_state of 0
			// replaces command type 1 with 3 and shows the pause-to title.
			if (scriptPartActions.containsKey("music")) {
				int mState = scriptPartActions.get("heat_state");

				if (mState == 0) {
					// 添加“pause to”
					mMethod.setCmdType(3);
					mMethod.setTitle(getResources().getString(R.string.pause_to));
				}
			}
		}
	}

	/**
	 * The diy row's material string fills the ingredient rows and its directions fill the
	 * direction rows. Zero or negative serving and times leave those fields empty, and a
	 * preparetime of 15 shows as "15min".
	 */
	private void updateDIY(DIYbean diybean) {

		Log.d(TAG, diybean.toString());
		String material = diybean.getMaterial();
		String directions = diybean.getDirections();

		if (mContextText != null
				&& !TextUtils.isEmpty(diybean.getDescription())) {
			mContextText.setText(diybean.getDescription());
		}

		updateShopItem(material, INGREDIENTS_ADD);
		updateDirections(directions);

		if (mServingEidt != null && diybean.getServing() > 0) {
			mServingEidt.setText(String.valueOf(diybean.getServing()));
		}

		if (mPrepareEidt != null && diybean.getPreparetime() > 0) {
			mPrepareEidt.setText(String.valueOf(diybean.getPreparetime())
					+ TEXT_MIN);
		}

		if (mCookEidt != null && diybean.getCookingtime() > 0) {
			mCookEidt.setText(String.valueOf(diybean.getCookingtime())
					+ TEXT_MIN);
		}

	}

	/**
	 * The recipe row's material string fills the shopping rows. The picture is loaded from the
	 * stored icon path.
	 */
	private void updateRecipe(DIYrecipe diyRecipe) {
		if (mNameEidt != null && !TextUtils.isEmpty(diyRecipe.getName())) {
			mNameEidt.setText(diyRecipe.getName());
		}

		String iconPath = diyRecipe.getIconfilename();
		if (!TextUtils.isEmpty(iconPath)) {

			Bitmap bitmap = HtmlUtil.getLoacalBitmap(iconPath); // 从本地取图片
																// (在cdcard中获取)

			ScaleImageProcessor sp = new ScaleImageProcessor(140, 140,
					ImageView.ScaleType.CENTER_CROP);
			// The full bitmap is kept as the tag for saving, while a 140 by 140 rounded copy is
			// only displayed.
			mRecipeImage.setTag(bitmap);
			bitmap = sp.processImage(bitmap);
			bitmap = sp.getRoundedCornerBitmap(bitmap);
			mRecipeImage.setImageBitmap(bitmap);
		}

		String material = diyRecipe.getMaterial();
		updateShopItem(material, SHOPINGLIST_ADD);

	}

	/**
	 * Parses "count#unit#ingredient" triples joined by "#": "2#cups#flour#1# #egg" gives two rows.
	 * The loop reads index+1 and index+2, so the split array must hold whole triples. String.split
	 * drops trailing empty strings, so a last triple with an empty ingredient would be cut short.
	 */
	private void updateShopItem(String material, int type) {
		if (!TextUtils.isEmpty(material)) {
			String[] array = material.split("#");

			if (array != null) {
				int size = array.length;
				for (int index = 0; index < size; index = index + 3) {

					MaterialBean data = new MaterialBean();
					data.setCount(array[index]);
					data.setUnit(array[index + 1]);
					data.setIngredient(array[index + 2]);
					if (type == INGREDIENTS_ADD) {
						addIngredientsItem(data);
					} else {
						addShopingItem(data);
					}

				}
			}
		}
	}

	/**
	 * Parses text and picture pairs joined by "#", loading each picture from the recipe folder.
	 * "Boil##Serve#guid_0.jpg" gives Boil with an empty picture name and Serve with a picture.
	 * When the trailing picture name is empty, split drops it, and the index+1 check then leaves
	 * the last row without a picture.
	 */
	private void updateDirections(String directions) {
		if (!TextUtils.isEmpty(directions)) {
			String[] array = directions.split("#");
			Log.v("ls", "array  " + directions);
			if (array != null) {
				int size = array.length;
				for (int index = 0; index < size; index = index + 2) {
					DIYDirections direction = new DIYDirections();
					direction.setDirectionsName(array[index]);
					if (index + 1 < size) {
						String path = SDCardFileUtils.fileDir + guid + "/"
								+ array[index + 1];
						Bitmap bitmap = HtmlUtil.getLoacalBitmap(path);
						direction.setBitmap(bitmap);
					}
					addDirectionsItem(direction);
				}
			}
		}
	}

	/**
	 * Does nothing when guid is empty. The order is: validate, drop the old categories, possibly
	 * assign a new id, derive every file name from guid, write the database rows, script, HTML,
	 * scriptinfo and .cooker archive, then finish.
	 */
	private void saveData() {
		if (!TextUtils.isEmpty(guid)) {
			if (mLaunchType == ConstantDef.RECIPES_ADD) {
				author = nickName;
			}
			String name = "";
			if (mNameEidt.getText() != null) {
				name = mNameEidt.getText().toString();
			}
			// saveData runs off the main thread, so validation alerts go through mUiHandler. Both
			// checks return before any file or row is written.
			if (TextUtils.isEmpty(name)) {
				mUiHandler.sendEmptyMessage(6);
				return;
			}
			if (mDIYMethodList == null || mDIYMethodList.isEmpty()) {
				mUiHandler.sendEmptyMessage(7);
				return;
			}

			if (help != null) {
				// The old category rows are removed before new ones are inserted, so deselected
				// categories do not remain. This delete uses the guid as it was before any new one
				// is assigned.
				help.delete_diy_category(guid);
			}

			// When editing a recipe whose isDiy is not 1 and whose version is not 2, the old rows
			// and script are deleted. A new 32 character id is then made, so the save creates a
			// fresh recipe. The delete message is the script name and the folder path, joined by a
			// comma.
			if (mLaunchType != ConstantDef.RECIPES_ADD&& isDiy != 1&& version != 2) {
				if (help != null) {
					help.delete_diy_recipe(guid);
					help.delete_diy_diy(guid);
					DBOperationsHelper.getInstance().deleteRecipeByID(guid);
					String message = scriptFileName + ","
							+ FileHelper.getSdcardPath() + "/" + guid;
					MessageCenterService.pushMessage(new RCMessage(FileClientConst.MESSAGE_FILE_DELETE_SCRIPT, message));
				}
				guid = UUID.randomUUID().toString().replace("-", "");
				// The loaded picture goes to the new folder too.
				isSaveRecipe = true;
			}
			// All names are derived here, after guid can no longer change, so every file of this
			// save shares one id.
			String htmlPath = SDCardFileUtils.fileDir + guid + "/";
			html5FileName = guid + ".html";
			html5FilePath = htmlPath + html5FileName;
			picFileName = guid + ".jpg";
			picFilePath = htmlPath + picFileName;
			scriptFileName = guid + ".script";
			String serving = "";
			String preparetime = "";
			String cookingtime = "";
			String description = "";

			// 封装JSon数据结构 是对html5网页加载的过程
			PlistDict plist = new PlistDict();

			if (mContextText.getText() != null) {
				description = mContextText.getText().toString();
			}
			if (mServingEidt.getText() != null) {
				serving = mServingEidt.getText().toString();
			}

			// The "min" suffix from the focus listeners is stripped, so stored and packed times
			// are digits as typed.
			if (mPrepareEidt.getText() != null) {
				preparetime = mPrepareEidt.getText().toString()
						.replaceAll(TEXT_MIN, "");
			}
			if (mCookEidt.getText() != null) {
				cookingtime = mCookEidt.getText().toString()
						.replaceAll(TEXT_MIN, "");
			}

			// =============show.html数据=====================//

			SDCardFileUtils.creatDir2SDCard(htmlPath);

			ArrayList<String> recipe = new ArrayList<String>();

			// 标题 在详细界面标题栏部分
			recipe.add(name);
			String copyright = "";
			if (!TextUtils.isEmpty(nickName)) {
				if (TextUtils.isEmpty(author)) {
					copyright = "modified by  " + nickName;
				} else if (author.equals(nickName)) {
					copyright = "copyright by " + author;
				} else {
					copyright = "copyright by " + author + ",modified by "
							+ nickName;
				}

			} else if (!TextUtils.isEmpty(author)) {
				copyright = "copyright by " + author;
			}
			recipe.add(copyright);
			Object picture = mRecipeImage.getTag();
			// With no picture, picFilePath is cleared, so the recipe row stores an empty path and
			// the plist omits picFileName.
			if (picture == null) {
				picFilePath = "";
				recipe.add("");
			} else {
				Bitmap bipmap = (Bitmap) picture;
				// 主界面的图片，与html5共通

				if (isSaveRecipe) {
					saveImage(bipmap, htmlPath, picFileName);
					isSaveRecipe = false;
				}
				recipe.add(picFileName);
			}

			recipe.add(description);
			recipe.add(serving);
			recipe.add(preparetime);
			recipe.add(cookingtime);

			// Writes the direction pictures now and returns text and picture-name pairs, used
			// below for the database, the plist and the HTML.
			ArrayList<String> step = getImagePath(htmlPath);
			// ================写入数据库
			StringBuffer shopingMaterial = new StringBuffer();
			if (mShopingList != null && !mShopingList.isEmpty()) {
				int size = mShopingList.size();
				for (int index = 0; index < size; index++) {
					SlideLayout view = mShopingList.get(index);
					Object tagObject = view.getTag();
					if (tagObject != null) {
						MaterialBean mMaterialBean = (MaterialBean) tagObject;
						if (shopingMaterial.length() != 0) {
							shopingMaterial.append("#");
						}
						shopingMaterial.append(mMaterialBean.getCount());
						shopingMaterial.append("#");
						if (TextUtils.isEmpty(mMaterialBean.getUnit())) {
							shopingMaterial.append(" ");
						} else {
							shopingMaterial.append(mMaterialBean.getUnit());
						}
						shopingMaterial.append("#");
						shopingMaterial.append(mMaterialBean.getIngredient());
					}
				}
			}

			String ingredients_self = null;
			String shopingmaterial_string = null;
			ArrayList<String> ingredientslist = new ArrayList<String>();
			// The rows, categories and script are written only when help exists. Without it,
			// ingredients_self and shopingmaterial_string stay null and the plist omits both
			// arrays.
			if (help != null) {
				shopingmaterial_string = shopingMaterial.toString();
				help.insert_diy_recipe(name, guid,
						shopingMaterial.toString(), SDCardFileUtils.sdcardPath
								+ guid + "/" + html5FileName,
						author,
						picFilePath, 1);
				StringBuffer material = new StringBuffer();
				if (mIngredientsList != null && !mIngredientsList.isEmpty()) {
					int size = mIngredientsList.size();
					for (int index = 0; index < size; index++) {
						SlideLayout view = mIngredientsList.get(index);
						Object tagObject = view.getTag();
						if (tagObject != null) {
							MaterialBean mMaterialBean = (MaterialBean) tagObject;
							if (material.length() != 0) {
								material.append("#");
							}
							// Builds the HTML line "count unit ingredient" and skips an empty
							// unit. Count "2", no unit and "eggs" give "2 eggs", while the stored
							// record is "2# #eggs".
							String str = mMaterialBean.getCount() + "";

							material.append(mMaterialBean.getCount());
							material.append("#");
							if (TextUtils.isEmpty(mMaterialBean.getUnit())) {
								material.append(" ");
							} else {
								material.append(mMaterialBean.getUnit());
								str += " " + mMaterialBean.getUnit();
							}
							material.append("#");
							material.append(mMaterialBean.getIngredient());
							str += " " + mMaterialBean.getIngredient();
							ingredientslist.add(str);
						}
					}
				}
				// The pairs are joined with "#" and empty picture names keep their place: rows
				// Boil without a picture and Serve with one give "Boil##Serve#guid_0.jpg".
				StringBuffer directions = new StringBuffer();
				if (step != null) {
					int size = step.size();
					for (int index = 0; index < size; index++) {
						if (index != 0) {
							directions.append("#");
						}

						directions.append(step.get(index));
					}
				}
				help.insert_diy_diy(guid, description,
						directions.toString(), serving,
						preparetime, cookingtime,
						material.toString());
				if (material != null
						&& !TextUtils.isEmpty(material.toString())) {
					ingredients_self = material.toString();
				}

				// The keys are the same strings updateData queries.
				saveCategories(mMealTypeList,
						"meal");
				saveCategories(mCuisineList,
						"cuisine");
				saveCategories(mCookingTechniquesList,
						"cooking");
				saveCategories(mIngredients,
						"ingredients");
				saveCategories(mDietaryTypes,
						"dietaryTypes");
				
				// The script is pushed before the HTML is written. buildCookerFile is posted later
				// so that it copies the saved script.
				save2script();
			}
			// =================构造plist

			if (!TextUtils.isEmpty(guid)) {
				plist.addValue("deviceid", new PlistString(guid));
			}

			// Float.valueOf("2.0") equals 2. If this version is read back, a later save of the
			// recipe does not take the new-id branch.
			plist.addValue("version", new PlistString("2.0"));
			if (!TextUtils.isEmpty(html5FileName)) {
				plist.addValue("html5FileName", new PlistString(html5FileName));
			}
			if (!TextUtils.isEmpty(name)) {
				plist.addValue("name", new PlistString(name));
			}
			if (!TextUtils.isEmpty(serving)) {
				plist.addValue("servings", new PlistString(serving));
			}

			if (!TextUtils.isEmpty(preparetime)) {
				plist.addValue("prepareTime", new PlistString(preparetime));
			}

			if (!TextUtils.isEmpty(cookingtime)) {
				plist.addValue("cookingTime", new PlistString(cookingtime));
			}
			if (!TextUtils.isEmpty(description)) {
				plist.addValue("description", new PlistString(description));
			}
			if (!TextUtils.isEmpty(nickName)) {
				plist.addValue("author", new PlistString(nickName));
			}

			if (!TextUtils.isEmpty(author)) {
				plist.addValue("copyright", new PlistString(author));
			}

			if (!TextUtils.isEmpty(picFilePath)) {
				plist.addValue("picFileName", new PlistString(picFileName));
			}
			if (!TextUtils.isEmpty(scriptFileName)) {
				plist.addValue("scriptFileName",
						new PlistString(scriptFileName));
			}
			plist.addValue("deviceid",
					new PlistString(HtmlUtil.getDeviceID(this)));

			// Category names in the plist are display titles, unlike the short database keys. A
			// group with no selection is left out.
			PlistDict plistDict = new PlistDict();
			addCateGoriestItem(plistDict, "Meal Types",
					mMealTypeList);
			addCateGoriestItem(plistDict, "Cuisine",
					mCuisineList);
			addCateGoriestItem(plistDict, "Cooking Techniques",
					mCookingTechniquesList);
			addCateGoriestItem(plistDict, "Ingredients",
					mIngredients);
			addCateGoriestItem(plistDict, "Dietary Types",
					mDietaryTypes);
			plist.addValue("categories", plistDict);

			// The plist entries are built from the same "#" strings that went to the database, one
			// dictionary per triple.
			if (!TextUtils.isEmpty(ingredients_self)) {
				PlistArray plistArray = new PlistArray();
				addDictItemByDict(plistArray, ingredients_self);
				plist.addValue("Ingredient", plistArray);
			}

			if (!TextUtils.isEmpty(shopingmaterial_string)) {
				PlistArray plistArray = new PlistArray();
				addDictItemByDict(plistArray, shopingmaterial_string);
				plist.addValue("shoppingList", plistArray);
			}

			if (step != null && !step.isEmpty()) {
				PlistArray plistArray = new PlistArray();
				addDictItemByDict(plistArray, step);
				plist.addValue("directions", plistArray);
			}

			// 生成网页
			String htmlStr = HtmlUtil.getHtmlString(recipe, step,
					mDIYMethodList, ingredientslist);
			HtmlUtil.saveStringToFile(html5FilePath, htmlStr);
			// =======================cooker形式 builde script plist show.html
			// Built on the client thread after the save message above, so the script is written.
			final PlistDict cookerPlist = plist;
			MessageCenterService.handler.post(new Runnable() { public void run() { buildCookerFile(cookerPlist); } });
			Log.v(TAG, "htmlPath== " + html5FilePath);
			// Only an edit returns the id, which may be the new one. A new recipe finishes without
			// setResult, which leaves the default RESULT_CANCELED.
			if (mLaunchType != ConstantDef.RECIPES_ADD) {
				Intent data = new Intent();
				data.putExtra(ConstantDef.RECIPEID, guid);
				setResult(RESULT_OK, data);
			}

			finish();
		}
	}

	/**
	 * A null or empty list adds nothing, so the dictionary holds only the groups with a selection.
	 */
	private void addCateGoriestItem(PlistDict plistDict, String name,
			ArrayList<String> list) {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			PlistArray plistArray = new PlistArray();
			for (int index = 0; index < size; index++) {
				String str = list.get(index);
				plistArray.addString(str);
				plistDict.addValue(name, plistArray);
			}
		}
	}

	/**
	 * Groups the split values in threes under amount, unit and materialName. The integer division
	 * drops a trailing partial group, so 7 values give 2 dictionaries.
	 */
	private void addDictItemByDict(PlistArray array, String material) {
		String[] values = material.split("#");
		if (values != null && values.length > 0) {

			int size = values.length / 3;

			for (int index = 0; index < size; index++) {
				PlistDict valuesDict = new PlistDict();

				valuesDict.addValue("amount", new PlistString(values[index * 3]));
				valuesDict.addValue("unit", new PlistString(
						values[index * 3 + 1]));
				valuesDict.addValue("materialName", new PlistString(
						values[index * 3 + 2]));

				array.addDict(valuesDict);
			}
		}
	}

	/**
	 * An even index starts a dictionary with the step text and the following odd index adds the
	 * picture and appends it. getImagePath gives two entries per row, so each row yields one
	 * dictionary.
	 */
	private void addDictItemByDict(PlistArray array, ArrayList<String> step) {
		int size = step.size();
		PlistDict valuesDict = null;
		for (int index = 0; index < size; index++) {
			if (index % 2 == 0) {
				valuesDict = new PlistDict();

				valuesDict.addValue("step", new PlistString(step.get(index)));
			} else {
				valuesDict.addValue("picture",
						new PlistString(step.get(index)));
				array.addDict(valuesDict);
			}

		}
	}

	/**
	 * Builds the script from the current commands and hands it to MessageCenterService as
	 * MESSAGE_FILE_SAVE_SCRIPT.
	 */
	private void save2script()
	{
		CmdPredefinedScriptStruct script = getCommandScript(scriptFileName);
		MessageCenterService.pushMessage(new RCMessage(FileClientConst.MESSAGE_FILE_SAVE_SCRIPT, script));
	}

	/**
	 * Parts follow the order of mDIYMethodList, so reordering that list changes the order of steps
	 * in the saved script.
	 */
	private CmdPredefinedScriptStruct getCommandScript(String name)
	{
		CmdPredefinedScriptStruct scripts = new CmdPredefinedScriptStruct();
		scripts.scriptName = name;
		ArrayList<CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart> list = new ArrayList<CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart>();
		for (int i = 0; i < mDIYMethodList.size(); i++) {
			list.add(mDIYMethodList.get(i).getScriptPart());
		}
		scripts.scriptParts = list;
		return scripts;
	}

	/**
	 * Skips empty ids. It uses help without checking it, so it is only called inside saveData's
	 * help check.
	 */
	private void saveCategories(ArrayList<String> list, String id) {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int index = 0; index < size; index++) {
				String subid = list.get(index);
				if (!TextUtils.isEmpty(subid)) {
					help.insert_diy_category(guid, id, subid);
				}
			}
		}

	}

	/**
	 * Returns two entries per direction row: the text, then the picture file name, or an empty
	 * string when the row has no picture. Picture names are guid_N.jpg, numbered only over rows
	 * that have a picture, so rows [picture, none, picture] give "guid_0.jpg", "", "guid_1.jpg".
	 */
	private ArrayList<String> getImagePath(String path) {
		ArrayList<String> step = new ArrayList<String>();
		if (mDirectionsList != null && !mDirectionsList.isEmpty()) {

			int size = mDirectionsList.size();
			int number = 0;
			for (int index = 0; index < size; index++) {
				SlideLayout view = mDirectionsList.get(index);
				ImageView iamge = (ImageView) view
						.findViewById(R.id.diy_directions_item_image);
				TextView edit = (TextView) view
						.findViewById(R.id.diy_directions_item_text);
				edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView textView = (TextView) v;
						AlertDialogUtils.showEditDialog(DIYActivity.this,
								"directions", textView.getText().toString(),
								R.string.item_dirctions_text_hint, textView);
					}
				});
				Object iamgeObject = iamge.getTag();
				// A null text is stored as "", which keeps the text and picture entries paired.
				if (edit.getText() == null) {
					step.add("");
				} else {
					step.add(edit.getText().toString());
				}
				if (iamgeObject == null) {
					step.add("");
				} else {
					Bitmap bipmap = (Bitmap) iamgeObject;

					String name = guid + "_" + number + ".jpg";
					// Every picture is written, as removing a row renumbers the ones after it.
					saveImage(bipmap, path, name);
					view.setSave(false);
					number++;
					step.add(name);
				}
			}
		}
		return step;
	}

	/**
	 * Packs the recipe folder into the .cooker file. The script is copied from the Script folder
	 * into the recipe folder and scriptinfo is written into the recipe folder. Any existing cooker file is deleted, then
	 * the folder is zipped to a temporary file beside it, copied to the cooker path, and the
	 * temporary file deleted. An IOException is only printed, and the temporary path is returned
	 * either way.
	 */
	private String buildCookerFile(PlistItem plist) {
		String cookFile = "";
		if (guid != null) {
			// 先讲script文件拷贝到工程目录文件夹
			// 再将scriptinfo文件生成，加入压缩文件
			String targetPath = FileHelper.getSdcardPath() + guid + "/" + guid
					+ ".script";
			String scriptPath = FileHelper.getSdcardPath() + "Script/" + guid
					+ ".script";
			Log.v(TAG, " scriptPath " + scriptPath);
			Log.v(TAG, " script  " + targetPath);
			DBOperationsHelper.copyScript2WorkFolder(scriptPath, targetPath);
			XMLUtils mxml = new XMLUtils(getApplicationContext());
			// When the XML is empty no scriptinfo is written, but the folder is still zipped. The
			// returned path is not used by the posted runnable.
			String dxml = mxml.buildPlitXML(plist);

			Log.v(TAG, " xml " + dxml);
			if (!TextUtils.isEmpty(dxml)) {
				String file = FileHelper.getSdcardPath() + "/" + guid + "/" + guid
						+ ".scriptinfo";
				SDCardFileUtils.creatDir2SDCard(FileHelper.getSdcardPath() + "/" + guid);
				mxml.saveXML2File(dxml, file);
			}

			String filedir = FileHelper.getSdcardPath() + "/" + guid;
			cookFile = filedir + ".cooker";
			try {

				// The old archive is removed first, so a failed zip or copy does not leave the
				// previous recipe's contents under this id.
				File cooker = new File(SDCardFileUtils.getCookerFilePath(guid));
				if (cooker.exists() && cooker.isFile()) {
					cooker.delete();
				}

				ZIPHelper.zip(filedir, cookFile);
				SDCardFileUtils.copyFile(cookFile,
						SDCardFileUtils.getCookerFilePath(guid));

				File file = new File(cookFile);
				if (file.exists() && file.isFile()) {

					file.delete();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cookFile;

	}

	/**
	 * Adds one direction row. With data, it fills the text and picture, keeping the full bitmap as
	 * the tag and showing a rounded 140 by 140 copy. Each row is added to both mDirectionsLayout
	 * and mDirectionsList.
	 */
	private void addDirectionsItem(final DIYDirections data) {
		if (mDirectionsList == null) {
			mDirectionsList = new ArrayList<SlideLayout>();
		}
		mDirectionsDelecte.setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.diy_directions_item, null);
		TextView edit = (TextView) layout
				.findViewById(R.id.diy_directions_item_text);
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView textView = (TextView) v;
				AlertDialogUtils.showEditDialog(DIYActivity.this, "directions", textView.getText().toString(),
						R.string.item_dirctions_text_hint, textView);
			}
		});
		ImageView iamge = (ImageView) layout
				.findViewById(R.id.diy_directions_item_image);
		// A running number is the row id. It becomes the row's tag and is matched
		// against cameraItemId in changeCameraIamge, so it must be unique among direction rows.
		final int id = ++rowSeq;
		iamge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CameraDialog dialog = new CameraDialog(DIYActivity.this,
						DIYActivity.this, CATEGORIES, id);
				dialog.show();
			}
		});
		// The type selects the directions case in onClickDelBtn.
		SlideLayout slideView = new SlideLayout(this, this);
		slideView.setType(TYPE_DIRECTIONS);
		// The row spans the screen width measured in initData and uses the item height already
		// scaled to pixels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				itemImageHeight);
		slideView.setContentView(layout, param);
		slideView.setTag(id);
		if (data != null) {
			if (!TextUtils.isEmpty(data.getDirectionsName())) {
				edit.setText(data.getDirectionsName());
			}
			Bitmap bitmap = data.getBitmap();
			if (bitmap != null) {
				iamge.setTag(bitmap);
				ScaleImageProcessor sp = new ScaleImageProcessor(140, 140,
						ImageView.ScaleType.CENTER_CROP);
				bitmap = sp.processImage(bitmap);
				bitmap = sp.getRoundedCornerBitmap(bitmap);
				iamge.setImageBitmap(bitmap);
			}
		}
		mDirectionsLayout.addView(slideView, param);
		mDirectionsList.add(slideView);

	}

	/**
	 * Adds one shopping row; data must not be null. The bean gets a fresh row id and becomes the
	 * row's tag. DiyMaterialActivity returns an edited bean with that id, and changeMaterialItem
	 * finds the row by it.
	 */
	private void addShopingItem(final MaterialBean data) {
		if (mShopingList == null) {
			mShopingList = new ArrayList<SlideLayout>();
		}
		mShopingDelecte.setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.diy_shoping_item, null);

		TextView number = (TextView) layout
				.findViewById(R.id.diy_shoping_item_number);
		TextView unit = (TextView) layout
				.findViewById(R.id.diy_shoping_item_unit);
		TextView text = (TextView) layout
				.findViewById(R.id.diy_shoping_item_text);

		number.setText(data.getCount());
		unit.setText(data.getUnit());

		text.setText(data.getIngredient());
		SlideLayout slideView = new SlideLayout(this, this);
		slideView.setType(TYPE_SHOPING);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				itemTextHeight);
		slideView.setContentView(layout, param);
		int id = ++rowSeq;
		Log.d(TAG, "slideView.getId()  " + id);
		data.setId(id);
		slideView.setTag(data);
		slideView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Tapping opens the editor with this row's bean, except in delete mode.
				if (!isShopingDelShow) {
					Intent intent = new Intent(DIYActivity.this,
							DiyMaterialActivity.class);
					intent.putExtra("material_isNew", false);
					intent.putExtra("material_type", data);
					intent.putExtra(ConstantDef.TYPE, SHOPINGLIST_ADD);
					startActivityForResult(intent, SHOPINGLIST_ADD);
				}
			}
		});
		mShopingLayout.addView(slideView, param);
		mShopingList.add(slideView);
	}

	/**
	 * Same as addShopingItem, for ingredient rows tagged TYPE_INGREDIENTS and edited with the
	 * INGREDIENTS_ADD code.
	 */
	private void addIngredientsItem(final MaterialBean data) {
		if (mIngredientsList == null) {
			mIngredientsList = new ArrayList<SlideLayout>();
		}
		mIngredientsDelecte.setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.diy_shoping_item, null);

		TextView number = (TextView) layout
				.findViewById(R.id.diy_shoping_item_number);
		TextView text = (TextView) layout
				.findViewById(R.id.diy_shoping_item_text);
		TextView unit = (TextView) layout
				.findViewById(R.id.diy_shoping_item_unit);
		number.setText(data.getCount());
		unit.setText(data.getUnit());

		text.setText(data.getIngredient());
		SlideLayout slideView = new SlideLayout(this, this);
		slideView.setType(TYPE_INGREDIENTS);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				itemTextHeight);
		slideView.setContentView(layout, param);
		int id = ++rowSeq;
		Log.d(TAG, "slideView.getId()  " + id);
		data.setId(id);
		slideView.setTag(data);
		slideView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isIngredientsDelShow) {
					Intent intent = new Intent(DIYActivity.this,
							DiyMaterialActivity.class);
					intent.putExtra("material_isNew", false);
					intent.putExtra("material_type", data);
					intent.putExtra(ConstantDef.TYPE, INGREDIENTS_ADD);
					startActivityForResult(intent, INGREDIENTS_ADD);
				}
			}
		});
		mIngredientsLayout.addView(slideView, param);
		mIngredientsList.add(slideView);

	}

	/**
	 * Hides the delete button on every row in the list.
	 */
	private void closeDelButton(ArrayList<SlideLayout> mList) {

		int size = mList.size();
		for (int index = 0; index < size; index++) {
			SlideLayout row = mList.get(index);
			row.stopDeleteBtn();
		}
	}

	/**
	 * Shows the delete button on every row in the list.
	 */
	private void openDelButton(ArrayList<SlideLayout> mList) {
		int size = mList.size();
		for (int index = 0; index < size; index++) {
			SlideLayout row = mList.get(index);
			row.openDeleteBtn();
		}
	}

	/**
	 * Measures the screen, scales the dp sizes, resets the category lists and decides the guid. A
	 * new recipe gets a random UUID without dashes, which is 32 characters. An edit takes the id
	 * from the RecipesBean in the DETAIL extra, which must be present, and loads its data on a
	 * worker thread.
	 */
	private void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mMealTypeList = new ArrayList<String>();
		mCuisineList = new ArrayList<String>();
		mCookingTechniquesList = new ArrayList<String>();
		mIngredients = new ArrayList<String>();
		mDietaryTypes = new ArrayList<String>();
		width = metric.widthPixels;
		height = metric.heightPixels;
		float density = metric.density;
		WrapperLog.d(TAG, " width  " + width);
		dialogWidth = (int) (dialogWidth * density);

		dialogHeightOne = (int) (dialogHeightOne * density);
		dialogHeightTwo = (int) (dialogHeightTwo * density);

		itemImageHeight = (int) (itemImageHeight * density);
		itemTextHeight = (int) (itemTextHeight * density);

		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int statusBarHeightId = 0;
		try {
			// The status bar height is read by reflection from the platform's internal dimension
			// class. Any failure is only printed and statusHeight stays 0, and it is only used in
			// a log line.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			statusBarHeightId = Integer.parseInt(field.get(obj).toString());
			statusHeight = getResources().getDimensionPixelSize(statusBarHeightId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		help = DBOperationsHelper.getInstance();
		if (mLaunchType == ConstantDef.RECIPES_ADD) {
			guid = UUID.randomUUID().toString().replace("-", "");

		} else {
			RecipesBean bean = this.getIntent().getParcelableExtra(
					ConstantDef.DETAIL);
			guid = bean.getRecipeId();
			new Thread() {

				public void run() {
					updateData();
				};
			}.start();
		}

	}

	/**
	 * Looks up every view. It also creates mDIYMethodList, which the adapter and DragBlock share,
	 * so it must run before any command rows arrive.
	 */
	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.diy_main_layout);
		mBackButton = (ImageView) findViewById(R.id.diy_back_btn);
		mMoreButton = (ImageView) findViewById(R.id.diy_btn_more);
		mScrollView = (ScrollView) findViewById(R.id.diy_scrollview);
		mTitleLayout = (RelativeLayout) findViewById(R.id.diy_title_layout);
		mSummaryView = (TextView) findViewById(R.id.diy_item_summary);
		mRecipeTitle = (TextView) findViewById(R.id.diy_add_recipe_title);
		mRecipeImage = (ImageView) findViewById(R.id.diy_recipe_image);
		mNameEidt = (EditText) findViewById(R.id.diy_title_edit);
		mContextText = (TextView) findViewById(R.id.diy_context_text);
		mServingEidt = (EditText) findViewById(R.id.diy_serving_edit);
		mPrepareEidt = (EditText) findViewById(R.id.diy_prepare_edit);
		mCookEidt = (EditText) findViewById(R.id.diy_cook_edit);
		mSummaryItemOne = (LinearLayout) findViewById(R.id.diy_item_summary1);
		mSummaryItemTwo = (LinearLayout) findViewById(R.id.diy_item_summary2);
		mSummaryItemThree = (LinearLayout) findViewById(R.id.diy_item_summary3);

		mCommandsLayout = (LinearLayout) findViewById(R.id.diy_recipeCommands);
		mCommandsDelecte = (ImageView) findViewById(R.id.diy_commands_delete);
		mCommandsAdd = (ImageView) findViewById(R.id.diy_commands_add);
		mIngredientsLayout = (LinearLayout) findViewById(R.id.diy_ingredients);
		mIngredientsDelecte = (ImageView) findViewById(R.id.diy_ingredients_delete);
		mIngredientsAdd = (ImageView) findViewById(R.id.diy_ingredients_add);
		mShopingLayout = (LinearLayout) findViewById(R.id.diy_shopingList);
		mShopingDelecte = (ImageView) findViewById(R.id.diy_shopingList_delete);
		mShopingAdd = (ImageView) findViewById(R.id.diy_shopingList_add);
		mDirectionsLayout = (LinearLayout) findViewById(R.id.diy_directions);
		mDirectionsDelecte = (ImageView) findViewById(R.id.diy_directions_delete);
		mDirectionsAdd = (ImageView) findViewById(R.id.diy_directions_add);
		// The list is created before the adapter and DragBlock that receive it, so all three refer
		// to one list.
		mDIYMethodList = new ArrayList<DIYMethod>();
		adapter = new DragDiyListAdapter(this, mDIYMethodList, isOpenGps,
				altitude, isOpenElevation, elevation);
		mDragBlock = new DragBlock(this, sortListListener,
				mDIYMethodList, adapter, mCommandsLayout);
		mCategoriesLayout = (LinearLayout) findViewById(R.id.diy_categories);
		mCateMealLayout = (LinearLayout) findViewById(R.id.diy_cg_meal);
		mCateCuisineLayout = (LinearLayout) findViewById(R.id.diy_cg_cuisine);
		mCateTechLayout = (LinearLayout) findViewById(R.id.diy_cg_tech);
		mCateIngredientLayout = (LinearLayout) findViewById(R.id.diy_cg_ingredient);
		mCateDietaryTypesLayout = (LinearLayout) findViewById(R.id.diy_cg_dietary_types);
		mCateMealText = (TextView) findViewById(R.id.diy_cg_meal_text);
		mCateTechText = (TextView) findViewById(R.id.diy_cg_tech_text);
		mCateCuisineText = (TextView) findViewById(R.id.diy_cg_cuisine_text);
		mCateIngredientText = (TextView) findViewById(R.id.diy_cg_ingredient_text);
		mDietaryTypesText = (TextView) findViewById(R.id.diy_cg_dietary_types_text);
		mSaveBtn = (Button) findViewById(R.id.diy_save_btn);

	}

	/**
	 * number indexes mHeightList, which is filled by updateHeightList each time the More dialog
	 * opens; 0 scrolls to the top. number must be less than the list's size.
	 */
	@Override
	public void onClickMoreBtn(int number) {
		int y = mHeightList.get(number);
		mScrollView.scrollTo(0, y);
	}

	/**
	 * type is what addIngredientsItem, addShopingItem or addDirectionsItem set on SlideLayout.
	 * When a list becomes empty, its delete button hides and delete mode ends.
	 */
	@Override
	public void onClickDelBtn(int type, SlideLayout slideLayout) {
		WrapperLog.d(TAG, "onClickDelBtn  " + type);
		switch (type) {
		case TYPE_INGREDIENTS:
			mIngredientsLayout.removeView(slideLayout);
			mIngredientsList.remove(slideLayout);
			if (mIngredientsList.isEmpty()) {
				mIngredientsDelecte.setVisibility(View.INVISIBLE);
				isIngredientsDelShow = false;
			}
			break;
		case TYPE_SHOPING:
			mShopingLayout.removeView(slideLayout);
			mShopingList.remove(slideLayout);
			if (mShopingList.isEmpty()) {
				mShopingDelecte.setVisibility(View.INVISIBLE);
				isShopingDelShow = false;
			}
			break;
		case TYPE_DIRECTIONS:
			mDirectionsLayout.removeView(slideLayout);
			mDirectionsList.remove(slideLayout);
			if (mDirectionsList.isEmpty()) {
				mDirectionsDelecte.setVisibility(View.INVISIBLE);
				isDirectionsDelShow = false;
			}
			break;
		}
	}

	/**
	 * Returns the field's own list for a known group code, and a new empty list for any other
	 * code.
	 */
	private ArrayList<String> getSelectList(int position) {
		Log.v(TAG, "getSelectList  " + position);
		ArrayList<String> mList;
		switch (position) {
		case INGREDIENTS:
			mList = mIngredients;
			break;
		case CUISINE:
			mList = mCuisineList;
			break;
		case MEALTYPE:
			mList = mMealTypeList;
			break;
		case DIETARYTYPES:
			mList = mDietaryTypes;
			break;
		case COOKINGTECHNIQUES:
			mList = mCookingTechniquesList;
			break;
		default:
			mList = new ArrayList<String>();
			break;
		}
		return mList;
	}

	/**
	 * The group code is also the request code, so onActivityResult routes the chosen ids back to
	 * that group.
	 */
	private void gotoSearchTypeSelect(int number) {
		ArrayList<String> data = getSelectList(number);
		if (data != null) {
			int size = data.size();
			for (int index = 0; index < size; index++) {
				Log.v(TAG, "" + data.get(index));
			}
		}
		Intent intent = new Intent(DIYActivity.this, SearchTypeSelect.class);
		intent.putExtra(ConstantDef.TYPE, number);
		intent.putStringArrayListExtra(ConstantDef.RESULT_DATA, data);
		startActivityForResult(intent, number);

	}

	private void initCateGoriesListener() {
		mCateMealLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoSearchTypeSelect(MEALTYPE);

			}
		});
		mCateCuisineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoSearchTypeSelect(CUISINE);

			}
		});
		mCateTechLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoSearchTypeSelect(COOKINGTECHNIQUES);

			}
		});
		mCateIngredientLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoSearchTypeSelect(INGREDIENTS);

			}
		});

		mCateDietaryTypesLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoSearchTypeSelect(DIETARYTYPES);

			}
		});

	}

	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK); // 调用Android的图库
		intent.setType("image/*");
		// The picked image is read in onActivityResult under REQUEST_CODE_PICK_IMAGE.
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * Works only when external storage is mounted; otherwise it shows a toast and starts nothing.
	 * The folder is created first so the camera can write to capturePath.
	 */
	private void getImageFromCamera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(SDCardFileUtils.fileDir);
			if (!file.exists())
				file.mkdirs();
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(
					MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera,
					REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes a JPEG at quality 100 over any existing file of that name. Returns true only when
	 * every step succeeds, and any exception is only printed.
	 */
	private boolean saveImage(Bitmap bitmap, String spath, String name) {
		boolean saved = false;
		Log.v(TAG, "saveImage  == " + spath + " " + name);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(spath + name, false));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<String> mList = null;
		boolean check = false;
		switch (requestCode) {
		// First pass, for the five category groups only: check is true when a non-empty list came
		// back. With no data, as on cancel, check stays false.
		case INGREDIENTS:
		case CUISINE:
		case MEALTYPE:
		case DIETARYTYPES:
		case COOKINGTECHNIQUES:
			if (data != null) {
				mList = data.getStringArrayListExtra(ConstantDef.RESULT_DATA);
			}
			if (mList != null) {
				if (mList.size() > 0) {
					check = true;
				} else {
					check = false;
				}
			}
			break;
		}
		switch (requestCode) {
		// A non-empty result replaces the group and shows its first id, adding "..." when there
		// are more, so ["Asian", "Thai"] shows "Asian...". Anything else, including a cancel,
		// clears the group and shows "None".
		case INGREDIENTS:
			if (check) {
				mIngredients = mList;
				if (mList.size() > 1) {
					mCateIngredientText.setText(mList.get(0) + "...");
				} else {
					mCateIngredientText.setText(mList.get(0));
				}
			} else {
				mIngredients = new ArrayList<String>();
				mCateIngredientText.setText("None");
			}
			break;
		case CUISINE:
			if (check) {
				mCuisineList = mList;
				if (mList.size() > 1) {
					mCateCuisineText.setText(mList.get(0) + "...");
				} else {
					mCateCuisineText.setText(mList.get(0));
				}
			} else {
				mCuisineList = new ArrayList<String>();
				mCateCuisineText.setText("None");
			}
			break;
		case MEALTYPE:
			if (check) {
				mMealTypeList = mList;
				if (mList.size() > 1) {
					mCateMealText.setText(mList.get(0) + "...");
				} else {
					mCateMealText.setText(mList.get(0));
				}
			} else {
				mMealTypeList = new ArrayList<String>();
				mCateMealText.setText("None");
			}
			break;
		case DIETARYTYPES:
			if (check) {
				mDietaryTypes = mList;
				if (mList.size() > 1) {
					mDietaryTypesText.setText(mList.get(0) + "...");
				} else {
					mDietaryTypesText.setText(mList.get(0));
				}
			} else {
				mDietaryTypes = new ArrayList<String>();
				mDietaryTypesText.setText("None");
			}
			break;
		case COOKINGTECHNIQUES:
			if (check) {
				mCookingTechniquesList = mList;
				if (mList.size() > 1) {
					mCateTechText.setText(mList.get(0) + "...");
				} else {
					mCateTechText.setText(mList.get(0));
				}
			} else {
				mCookingTechniquesList = new ArrayList<String>();
				mCateTechText.setText("None");
			}
			break;
		// Material results are applied only on RESULT_OK. New rows and edits are told apart inside
		// changeMaterialItem.
		case INGREDIENTS_ADD:
			if (resultCode == RESULT_OK) {
				changeMaterialItem(data, mIngredientsList, INGREDIENTS_ADD);
			}
			break;
		case SHOPINGLIST_ADD:
			if (resultCode == RESULT_OK) {
				changeMaterialItem(data, mShopingList, SHOPINGLIST_ADD);
			}

			break;
		case REQUEST_CODE_PICK_IMAGE:
			if (resultCode == RESULT_OK) {

				// The image is read from the gallery's file path first. When that gives nothing,
				// it falls back to a "data" bitmap in the extras. data must not be null on
				// RESULT_OK.
				Uri uri = data.getData();
				Bitmap bipmap = null;
				if (uri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					// A gallery may answer with no cursor, no row, no DATA column or a null path.
					if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
						int actual_image_column_index = actualimagecursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (actual_image_column_index >= 0) {
							// Null for a null path or a missing file.
							bipmap = HtmlUtil.getLoacalBitmapByComp(actualimagecursor
									.getString(actual_image_column_index));
						}
					}
				}
				if (bipmap == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						bipmap = (Bitmap) extra.get("data");
						if (bipmap != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bipmap.compress(Bitmap.CompressFormat.JPEG, 100,
									stream);
						}
					}
				}
				changeCameraIamge(bipmap);

			}

			break;
		case REQUEST_CODE_CAPTURE_CAMEIA:
			if (resultCode == RESULT_OK) {

				// The capture file is decoded and then deleted.
				Bitmap bipmap = HtmlUtil.getLoacalBitmapByComp(capturePath);
				changeCameraIamge(bipmap);
				File file = new File(capturePath);
				if (file.isFile()) {
					file.delete();
				}
			}

			break;

		case RECIPE_COMMANDS:
			if (resultCode == RESULT_OK) {
				{

					Log.v(TAG, "RECIPE_COMMANDS ");
					DIYMethod mDIYMethod = (DIYMethod) data
							.getSerializableExtra("value");
					int index = data.getIntExtra("index", -1);
					Log.v(TAG, "index " + index);
					// Index -1 comes from the add button and appends the command. Any other index
					// comes from sortListListener and replaces the row at that position.
					if (index < 0) {
						mDIYMethodList.add(mDIYMethod);
					} else {
						mDIYMethodList.set(index, mDIYMethod);
					}

					if (mDIYMethodList.isEmpty()) {
						mCommandsDelecte.setVisibility(View.INVISIBLE);
					} else {
						mCommandsDelecte.setVisibility(View.VISIBLE);
					}
					mDragBlock.updateLayoutVisibility();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null bitmap changes nothing. For the recipe picture, it sets isSaveRecipe so the next save
	 * writes the file. For a direction picture, it updates the row whose id equals cameraItemId.
	 */
	private void changeCameraIamge(Bitmap bipmap) {
		if (bipmap != null) {
			if (cameraType == RECIPE_TITLE) {
				mRecipeImage.setTag(bipmap);
				isSaveRecipe = true;
				ScaleImageProcessor sp = new ScaleImageProcessor(140, 140,
						ImageView.ScaleType.CENTER_CROP);
				bipmap = sp.processImage(bipmap);
				bipmap = sp.getRoundedCornerBitmap(bipmap);
				mRecipeImage.setImageBitmap(bipmap);

			} else if (cameraType == CATEGORIES && mDirectionsList != null) {
				int size = mDirectionsList.size();
				Log.v(TAG, "recipeImagePath  " + cameraItemId);
				for (int index = 0; index < size; index++) {
					SlideLayout view = mDirectionsList.get(index);
					// Direction rows are always tagged with their Integer id in addDirectionsItem.
					// The ids come from rowSeq and are unique, so at most one row matches.
					int tag = (Integer) view.getTag();
					if (cameraItemId == tag) {

						ImageView iamge = (ImageView) view
								.findViewById(R.id.diy_directions_item_image);
						view.setSave(true);
						iamge.setTag(bipmap);
						ScaleImageProcessor sp = new ScaleImageProcessor(140,
								140, ImageView.ScaleType.CENTER_CROP);
						Bitmap bitmap = sp.processImage(bipmap);
						bitmap = sp.getRoundedCornerBitmap(bitmap);
						iamge.setImageBitmap(bitmap);

					}
				}
			}

		}
	}

	/**
	 * A new material adds a row of the given type. An edit finds the row whose tagged bean has the
	 * same id, then updates its three texts, tag and click listener. In the edit branch the
	 * returned bean must not be null.
	 */
	private void changeMaterialItem(Intent data, ArrayList<SlideLayout> mList,
			final int type) {
		if (data != null) {

			boolean isNew = data.getBooleanExtra("material_isNew", true);
			if (isNew) {
				Bundle extras = data.getExtras();
				MaterialBean mMaterialBean = null;
				if (extras != null) {
					mMaterialBean = (MaterialBean) extras
							.getSerializable(ConstantDef.RESULT_DATA);
				}
				if (mMaterialBean != null) {
					if (type == INGREDIENTS_ADD) {
						addIngredientsItem(mMaterialBean);
					} else {
						addShopingItem(mMaterialBean);
					}

				}
			} else {

				Bundle extras = data.getExtras();
				if (extras != null) {
					MaterialBean mMaterialBean = (MaterialBean) extras
							.getSerializable(ConstantDef.RESULT_DATA);
					if (!mList.isEmpty()) {
						int size = mList.size();

						for (int index = 0; index < size; index++) {
							SlideLayout view = mList.get(index);
							MaterialBean data_view = (MaterialBean) view
									.getTag();
							if (data_view != null) {
								if (mMaterialBean.getId() == data_view.getId()) {

									TextView textNumber = (TextView) view
											.findViewById(R.id.diy_shoping_item_number);
									TextView textUnit = (TextView) view
											.findViewById(R.id.diy_shoping_item_unit);
									TextView textContext = (TextView) view
											.findViewById(R.id.diy_shoping_item_text);

									textNumber.setText(mMaterialBean.getCount());
									textUnit.setText(mMaterialBean.getUnit());
									textContext.setText(mMaterialBean
											.getIngredient());
									final MaterialBean mMaterialBeanFinal = mMaterialBean;
									view.setTag(mMaterialBean);
									// The listener is replaced because the old one holds the
									// previous bean. Without this, the next edit would start from
									// stale values.
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (type == INGREDIENTS_ADD) {
												if (!isIngredientsDelShow) {
													Intent intent = new Intent(
															DIYActivity.this,
															DiyMaterialActivity.class);
													intent.putExtra(
															"material_isNew",
															false);
													intent.putExtra(
															"material_type",
															mMaterialBeanFinal);
													intent.putExtra(
															ConstantDef.TYPE,
															type);
													startActivityForResult(
															intent, type);
												}
											} else {
												if (!isShopingDelShow) {
													Intent intent = new Intent(
															DIYActivity.this,
															DiyMaterialActivity.class);
													intent.putExtra(
															"material_isNew",
															false);
													intent.putExtra(
															"material_type",
															mMaterialBeanFinal);
													intent.putExtra(
															ConstantDef.TYPE,
															type);
													startActivityForResult(
															intent, type);
												}
											}
										}
									});
								}
							}

						}
					}
				}
			}
		}
	}

	@Override
	public void onClickBtn(int id, int type, int number) {
		cameraType = type;
		cameraItemId = id;
		if (number == 1) {
			getImageFromCamera();
		} else {
			getImageFromAlbum();
		}
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs the new orientation. Any exception from the base call or the lookup is
		// swallowed.
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("lss", "=============> ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("lss", "=============> ORIENTATION_PORTRAIT");
			}
		} catch (Exception ex) {
		}
	}

}
