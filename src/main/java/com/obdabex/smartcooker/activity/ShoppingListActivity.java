/*
 * Shows one dated shopping plan as a horizontal strip of recipes above a list of ingredients.
 * While the plan is open (isOpen), each recipe's ingredients are parsed from its material string,
 * scaled by its count and shown for the selected recipe. The button then closes the plan, merging
 * matching ingredients into one list that is stored and reloaded. In closed mode the list comes
 * from the database by date, tapping a row toggles its bought mark, and the button hides or shows
 * bought rows. Worker threads load and save data and post results to mUiHandler, which assigns
 * items, ListData and allList on the UI thread.
 */
package com.obdabex.smartcooker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.HorizontalListView;
import com.obdabex.smartcooker.view.adapter.SpecialCuisineAdapter;
import com.obdabex.smartcooker.view.bean.DIYrecipe;
import com.obdabex.smartcooker.view.bean.Materiabean;
import com.obdabex.smartcooker.view.bean.RecyclerItem;
import com.obdabex.smartcooker.view.bean.ShopingPlanBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingListActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Intent extra keys read by initData; the id and number strings go to ShopingPlanBean, whose
   * recipe id and count arrays onStart reads at the same index.
   */
  public static final String TAG_IMAGE = "imagelist";
  public static final String TAG_RECIPEID = "idlist";
  public static final String TAG_NUMBER = "numberlist";
  public static final String TAG_DATE = "date";
  public static final String TAG_ISOPEN = "isOpen";

  private String date;
  /**
   * Set from the Intent; onClick only ever clears it, and no code here sets it back to true.
   */
  private boolean isOpen;
  /**
   * Whether the closed list shows only unbought rows; it starts false on each create.
   */
  private boolean isHide;
  /**
   * items and ListData are index-aligned: entry i of each belongs to the same recipe, which
   * onDelete relies on by removing the same position from both.
   */
  private ArrayList<RecyclerItem> items;
  private ArrayList<Materiabean> allList;
  private ArrayList<ArrayList<Materiabean>> ListData;
  /**
   * A snapshot taken each time hiding is switched on.
   */
  private ArrayList<Materiabean> hideList;
  /**
   * Index of the recipe whose ingredients are shown; it can drop to -1 after a delete, which the
   * range checks treat as nothing selected.
   */
  private int currentSelect = 0;

  private DBOperationsHelper help;

  private ShopingPlanBean mShopingPlanBean;

  private ListView mListView;
  private TextView mTitleView;
  private ImageView mBackBtn;
  private Button mButton;
  private HorizontalListView mHlvRecipes;
  private SpecialCuisineAdapter mRecipesAdapter;
  private SettingListAdapter mMaterialListAdapter;

  private TextView mRecyclerTitle;
  private TextView mMessageText;

  /**
   * Used only for amounts that are not whole numbers.
   */
  private DecimalFormat df = new DecimalFormat("0.00");//格式化小数

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initData must run before initView, because initView reads date and isOpen to set the title
    // and button texts.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shopping_plan);
    initData();
    initView();
  }

  private void initView() {
    mListView = (ListView) findViewById(R.id.shopping_list);
    mTitleView = (TextView) findViewById(R.id.shopping_title);
    mBackBtn = (ImageView) findViewById(R.id.shopping_back_btn);
    mBackBtn.setOnClickListener(this);
    mButton = (Button) findViewById(R.id.shopping_btn);
    mButton.setOnClickListener(this);
    mRecyclerTitle = (TextView) findViewById(R.id.shopping_item_title);
    mMessageText = (TextView) findViewById(R.id.shopping_message_text);

    mTitleView.setText(date);
    // An open plan offers to go shopping; a closed plan offers to hide bought rows.
    if (isOpen) {
      mButton.setText(getResources().getString(R.string.shopping_plan_go_shopping));
      mMessageText.setText(getResources().getString(R.string.shopping_plan_text_1));
    } else {
      mButton.setText(getResources().getString(R.string.shopping_plan_hide));
      mMessageText.setText(getResources().getString(R.string.shopping_plan_text_2));
    }
    mHlvRecipes = (HorizontalListView) findViewById(R.id.hlv_recipes);
    mRecipesAdapter = new SpecialCuisineAdapter(this);
    mHlvRecipes.setAdapter(mRecipesAdapter);
    mHlvRecipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only open mode switches the list per recipe; in closed mode the list is the merged one
        // for the whole date.
        if (isOpen) {
          currentSelect = position;
          if (currentSelect >= 0 && currentSelect < ListData.size()) {
            ArrayList<Materiabean> list = ListData.get(currentSelect);
            RecyclerItem item = items.get(currentSelect);
            mRecyclerTitle.setText(item.getName());
            mMaterialListAdapter.updateView(list, isOpen);
          }
        }
      }
    });
    mHlvRecipes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press flips the adapter's delete-hidden state and redraws the strip; returning
        // false reports the press as not consumed.
        boolean deleteHidden = mRecipesAdapter.isDeleteHidden();
        Log.v("lss", "mHlvRecipes.setOnLongClickListener   " + deleteHidden);
        if (deleteHidden) {
          deleteHidden = false;
        } else {
          deleteHidden = true;
        }
        mRecipesAdapter.setDeleteHidden(deleteHidden);
        mRecipesAdapter.notifyDataSetChanged();
        return false;
      }
    });
    mHlvRecipes.setLongClickable(true);

    mMaterialListAdapter = new SettingListAdapter(this);
    mListView.setAdapter(mMaterialListAdapter);
  }

  private void initData() {
    Intent intent = getIntent();
    // isOpen defaults to false when the launching Intent lacks the extra.
    date = intent.getStringExtra(TAG_DATE);
    String idStr = intent.getStringExtra(TAG_RECIPEID);
    String numberStr = intent.getStringExtra(TAG_NUMBER);
    isOpen = intent.getBooleanExtra(TAG_ISOPEN, false);
    isHide = false;

    mShopingPlanBean = new ShopingPlanBean();
    mShopingPlanBean.setDate(date);
    mShopingPlanBean.setOpen(isOpen);
    mShopingPlanBean.addItemForList(idStr, numberStr);

    help = DBOperationsHelper.getInstance();
  }

  @Override
  protected void onStart() {
    // Runs on every return to the screen, so the recipes and lists are rebuilt from the database
    // each time.
    super.onStart();
    new Thread() {
      @Override
      public void run() {
        int size = mShopingPlanBean.getRecipeidArray().length;
        ArrayList<RecyclerItem> list = new ArrayList<RecyclerItem>();
        // This local shadows the field; the field is only assigned in mUiHandler, so the UI never
        // sees a half-built list.
        ArrayList<ArrayList<Materiabean>> ListData = null;
        if (isOpen) {
          ListData = new ArrayList<ArrayList<Materiabean>>();
        }

        // Recipes missing from the database are skipped in both lists, so the indexes of items and
        // ListData stay aligned.
        for (int index = 0; index < size; index++) {
          String guid = mShopingPlanBean.getRecipeidArray()[index];
          String numberStr = mShopingPlanBean.getNumberArray()[index];
          int number = 0;
          // An empty count leaves number at 0, which keeps amounts unscaled below; a non-numeric
          // count throws NumberFormatException.
          if (!TextUtils.isEmpty(numberStr)) {
            number = Integer.valueOf(numberStr);
          }
          DIYrecipe recipe = help.get_diy_recipe(guid);
          RecyclerItem item = new RecyclerItem();
          if (recipe != null) {
            item.setName(recipe.getName());
            item.setId(recipe.getRecipeid());
            item.setNumber("x" + mShopingPlanBean.getNumberArray()[index]);
            // material string holds amount#unit#name triples
            String[] array = recipe.getMaterial().split("#");
            Log.v("lss", "  recipe.getMaterial()   " + recipe.getMaterial());
            if (isOpen) {
              // Integer division drops leftover fields, e.g. 7 fields give 2 ingredients.
              int arraySize = array.length / 3;
              ArrayList<Materiabean> materList = new ArrayList<Materiabean>();
              for (int j = 0; j < arraySize; j++) {
                Materiabean mater = new Materiabean();
                mater.setUuid(guid);
                mater.setDate(date);
                mater.setBought(false);
                if (number > 0) {
                  Log.v("lss", "mount  " + array[j * 3]);
                  // Example: amount "1.5" with count 2 gives 3.0, stored as "3.0".
                  float mount = Float.valueOf(array[j * 3]) * number;
                  mater.setMount(String.valueOf(mount));
                  Log.v("lss", "mount  " + mount);
                } else {
                  mater.setMount(array[j * 3]);
                }
                mater.setUnit(array[j * 3 + 1]);
                mater.setItem(array[j * 3 + 2]);
                materList.add(mater);
              }
              ListData.add(materList);
            }
            if (recipe.getIsdiy() > 0) {
              item.setDiy(true);
            } else {
              item.setDiy(false);
            }
            item.setImagePath(recipe.getIconfilename());
            list.add(item);
          }
        }
        // Index 0 holds the recipe items; index 1 holds the per-recipe lists in open mode or the
        // saved list for the date in closed mode, and handleMessage casts it by the same mode.
        Message msg = new Message();
        msg.what = 0;
        Object[] obj = new Object[2];
        obj[0] = list;
        if (isOpen) {
          obj[1] = ListData;
        } else {
          ArrayList<Materiabean> materiaList = help.getShoppingList(date);
          obj[1] = materiaList;
        }
        msg.obj = obj;
        mUiHandler.sendMessage(msg);
      }
    }.start();
  }


  /**
   * Hands the recipes to the strip adapter and installs the delete callback, which acts only in
   * open mode.
   */
  private void updateView(ArrayList<RecyclerItem> list) {
    mRecipesAdapter.updateData(list, isOpen);
    mRecipesAdapter.setListener(new SpecialCuisineAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onDelete(int position) {
        if (isOpen) {
          RecyclerItem item = items.get(position);
          final String id = item.getId();
          // Removing the same position from both lists keeps them aligned.
          items.remove(position);
          ListData.remove(position);
          Log.v("lss", "position  " + position + "  " + items.size());
          // Deleting the shown recipe steps the selection back one; deleting index 0 while it is
          // selected gives -1, which message 3 turns into an empty list.
          if (currentSelect == position) {
            currentSelect--;
          }
          new Thread() {

            @Override
            public void run() {
              // The database delete runs off the UI thread; message 3 then redraws the list on the
              // UI thread.
              help.delete_shopingplan(id, date);
              mUiHandler.sendEmptyMessage(3);
            }
          }.start();
        }
      }
    });
  }

  /**
   * Created as a field, so it is bound to the UI thread; message 0 is the initial load, 1 the
   * merged list after closing, and 3 the refresh after a delete.
   */
  private Handler mUiHandler = new Handler() {

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          Object[] obj = (Object[]) msg.obj;
          items = (ArrayList<RecyclerItem>) obj[0];
          updateView(items);
          if (isOpen) {
            Log.v("lss", "currentSelect  " + currentSelect);
            ListData = (ArrayList<ArrayList<Materiabean>>) obj[1];
            if (currentSelect >= 0 && currentSelect < ListData.size()) {
              ArrayList<Materiabean> list = ListData.get(currentSelect);
              RecyclerItem item = items.get(currentSelect);
              mRecyclerTitle.setText(item.getName());
              mMaterialListAdapter.updateView(list, isOpen);
            }
          } else {
            allList = (ArrayList<Materiabean>) obj[1];
            // Bought rows hidden before the screen left stay hidden.
            mMaterialListAdapter.updateView(isHide ? hideItem(allList) : allList, isOpen);
          }
          break;
        case 3:
          Log.v("lss", "currentSelect  " + currentSelect);
          // After a delete, the current recipe is shown if the index is still valid; otherwise the
          // title is cleared, the list emptied and the button disabled.
          if (currentSelect >= 0 && currentSelect < ListData.size()) {
            ArrayList<Materiabean> list = ListData.get(currentSelect);
            RecyclerItem item = items.get(currentSelect);
            mRecyclerTitle.setText(item.getName());
            mMaterialListAdapter.updateView(list, isOpen);
          } else {
            mButton.setEnabled(false);
            mRecyclerTitle.setText("");
            ArrayList<Materiabean> list = new ArrayList<Materiabean>();
            mMaterialListAdapter.updateView(list, isOpen);
          }
          break;
        case 1:
          // Replaces allList, which hide toggling and onDestroy both read, with the merged list
          // reloaded from the database.
          allList = (ArrayList<Materiabean>) msg.obj;
          mMaterialListAdapter.updateView(allList, isOpen);
        default:
          break;
      }
    }

  };

  /**
   * Toggles the bought flag on the bean itself, so the same object in allList and hideList
   * changes, and stores it, since onStart reloads the list from the database.
   */
  class ListOnClickListener implements View.OnClickListener {
    private Materiabean mMateriabean;
    private ImageView mImageView;

    public ListOnClickListener(Materiabean data, ImageView boughtMark) {
      mMateriabean = data;
      mImageView = boughtMark;
    }

    @Override
    public void onClick(View v) {
      if (mMateriabean.isBought()) {
        mMateriabean.setBought(false);
        mImageView.setVisibility(View.INVISIBLE);
      } else {
        mMateriabean.setBought(true);
        mImageView.setVisibility(View.VISIBLE);
      }
      // Each toggle is written at once, so the flag survives a reload.
      help.insert_shopingList(mMateriabean);
    }
  }

  /**
   * Its own isOpen copy changes only through updateView, so rows follow the mode passed with the
   * last list.
   */
  class SettingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Materiabean> dataList = new ArrayList<Materiabean>();
    private boolean isOpen;

    public SettingListAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    public void updateView(ArrayList<Materiabean> list, boolean isOpen) {
      // A null list is ignored and the previous rows stay.
      if (list != null) {
        dataList = list;
        this.isOpen = isOpen;
        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      return dataList.size();
    }

    @Override
    public Object getItem(int position) {
      return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled, so the listener and mark visibility below are set on every call to
      // clear state left by an earlier row.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.shopping_list_item, null);
      }
      Materiabean data = dataList.get(position);
      ImageView boughtMark = (ImageView) convertView.findViewById(R.id.shopping_item_image);
      TextView mount = (TextView) convertView.findViewById(R.id.shopping_item_mount);
      TextView unit = (TextView) convertView.findViewById(R.id.shopping_item_unit);
      TextView name = (TextView) convertView.findViewById(R.id.shopping_item_name);
      // Only closed-plan rows are tappable; open rows get their listener cleared so a recycled row
      // keeps no stale listener.
      if (isOpen) {
        convertView.setOnClickListener(null);
      } else {
        convertView.setOnClickListener(new ListOnClickListener(data, boughtMark));
      }
      // The bought mark shows only in closed mode; open lists always show it hidden.
      if (!isOpen && data.isBought()) {
        boughtMark.setVisibility(View.VISIBLE);
      } else {
        boughtMark.setVisibility(View.INVISIBLE);
      }
      String mountText = data.getMount();
      // The amount must parse as a float, or this throws NumberFormatException.
      float mountf = Float.valueOf(mountText);

      // Whole amounts print without decimals ("3.0" gives "3"); others are rounded to two places
      // and trailing zeros dropped ("1.50" gives "1.5").
      if (mountf - (int) mountf == 0) {
        mountText = String.valueOf((int) mountf);// 如果是int类型数据则不保留小数点
      } else {
        mountText = removeTail0(df.format(mountf));
        // 2.999 formats as "3.00", which loses its point with its zeros: "3".
        if (mountText.endsWith(".")) {
          mountText = mountText.substring(0, mountText.length() - 1);
        }
      }
      mount.setText(mountText);
      unit.setText(data.getUnit());
      name.setText(data.getItem());

      return convertView;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.shopping_back_btn:
        finish();
        break;
      case R.id.shopping_btn:
        // Closing flips the mode at once on the UI thread, while merging and saving run on a
        // worker and return as message 1; with no recipes loaded nothing is saved or reloaded.
        if (isOpen) {
          isOpen = false;
          if (ListData != null && !ListData.isEmpty()) {
            new Thread() {
              @Override
              public void run() {
                help.updateShopPlanByOpen(date, 0, ShoppingListActivity.this);
                // Merging first means each name and unit pair is inserted once.
                ArrayList<Materiabean> newList = updateList(ListData);
                int size = newList.size();
                for (int index = 0; index < size; index++) {
                  Materiabean item = newList.get(index);
                  help.insert_shopingList(item);
                }

                ArrayList<Materiabean> list = help.getShoppingList(date);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = list;
                mUiHandler.sendMessage(msg);
              }
            }.start();
          }
        } else {
          // In closed mode the button toggles between the full list and a new unbought-only
          // snapshot, so rows bought after hiding stay visible until the next toggle.
          if (isHide) {
            isHide = false;
            mMaterialListAdapter.updateView(allList, isOpen);
          } else {
            isHide = true;
            hideList = hideItem(allList);
            mMaterialListAdapter.updateView(hideList, isOpen);
          }
        }

        if (mRecipesAdapter != null) {
          mRecipesAdapter.setIsOpen(isOpen);
        }
        // Both branches above leave isOpen false, so the label follows isHide and the message is
        // always the closed-mode text.
        if (isHide) {
          mButton.setText(getResources().getString(R.string.shopping_plan_show));
        } else {
          mButton.setText(getResources().getString(R.string.shopping_plan_hide));
        }
        mMessageText.setText(getResources().getString(R.string.shopping_plan_text_2));
        break;

      default:
        break;
    }
  }

  /**
   * Keeps the same bean objects, so bought toggles reach allList too; null or empty input gives an
   * empty list.
   */
  private ArrayList<Materiabean> hideItem(ArrayList<Materiabean> list) {
    ArrayList<Materiabean> newArray = new ArrayList<Materiabean>();
    if (list != null && !list.isEmpty()) {
      int size = list.size();
      for (int index = 0; index < size; index++) {
        Materiabean item = list.get(index);
        if (!item.isBought()) {
          newArray.add(item);
        }
      }
    }
    return newArray;
  }

  // Flattens the per-recipe lists and merges entries with the same name and unit
  private ArrayList<Materiabean> updateList(ArrayList<ArrayList<Materiabean>> list) {
    ArrayList<Materiabean> oldList = new ArrayList<Materiabean>();
    int listSize = list.size();
    for (int index = 0; index < listSize; index++) {
      ArrayList<Materiabean> item = list.get(index);
      int itemSize = item.size();
      for (int j = 0; j < itemSize; j++) {
        Materiabean bean = item.get(j);
        oldList.add(bean);
      }
    }
    ArrayList<Materiabean> newList = new ArrayList<Materiabean>();
    // Takes the first remaining bean, folds into it every later bean with the same name and an
    // equal non-null unit, and removes those; flour 100 g and flour 50 g become flour 150.0 g,
    // while a null unit never merges; first-seen order is kept.
    for (; oldList.size() > 0;) {
      Materiabean bean = oldList.get(0);
      String name = bean.getItem();
      String unit = bean.getUnit();
      oldList.remove(0);
      int size = oldList.size();
      for (int index = 0; index < size; index++) {
        Materiabean item = oldList.get(index);
        if (name.equals(item.getItem())) {
          if (unit != null && unit.equals(item.getUnit())) {
            float mount = Float.valueOf(item.getMount());
            mount += Float.valueOf(bean.getMount());
            Log.v("lss", "mount  " + 1 + " " + mount);
            // The sum is written into the first bean itself, which is also an element of ListData.
            bean.setMount(String.valueOf(mount));
            oldList.remove(index);
            size = oldList.size();
            // Stepping back after a removal makes the loop revisit the slot the next element
            // shifted into.
            index--;
          }
        }
      }
      newList.add(bean);
    }
    return newList;
  }
  /**
   * 去除字符串尾部0的方法
   */
  public static String removeTail0(String str) {
      // Recursively strips trailing "0" characters, e.g. "1.50" gives "1.5"; "3.00" gives "3.",
      // whose point the caller removes.
      if(str.substring(str.length()-1).equals("0")){
          return removeTail0(str.substring(0,str.length()-1));
      }else {
          return str;
      }
  }


  @Override
  protected void onDestroy() {
    // Saves the closed list's current bought flags on a worker thread; nothing is saved in open
    // mode or when no list was loaded.
    super.onDestroy();
    new Thread() {
      @Override
      public void run() {
        if (isOpen || allList == null) {

        } else {
          int size = allList.size();
          for (int index = 0; index < size; index++) {
            Materiabean item = allList.get(index);
            help.insert_shopingList(item);
          }
        }
      }
    }.start();
  }

}
