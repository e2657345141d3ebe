/*
 * Holds integer codes and string keys shared as public static fields.
 */
package com.obdabex.smartcooker.utils;

public class ConstantDef {
    public static int TYPE_CATEGORY = 0;
    public static int TYPE_DIRTARY = 1;
    public static int TYPE_ALL = 2;


    /**
     * The command codes 1 to 6 reuse the values of the DIY codes and TYPE_DIRTARY, so a number
     * only has meaning together with the key it is read under.
     */
    public static int TYPE_CMD_ONE = 1;
    public static int TYPE_CMD_TWO = 2;
    public static int TYPE_CMD_THREE = 3;
    public static int TYPE_CMD_FOUR = 4;
    public static int TYPE_CMD_FIVE = 5;
    public static int TYPE_CMD_SIX = 6;

    //category
    public static String CATEGORY1 = "category1";
    public static String CATEGORY2 = "category2";
    public static String DETAIL = "detail";

    public static String TYPE = "type";
    /**
     * CHOICE_INDEX and INDEX are different strings, so they name separate values and must not be
     * swapped.
     */
    public static String CHOICE_INDEX = "index";
    public static String INDEX = "index_item";

    public static String TITLE = "title";
    public static String PATH = "path";
    public static String LAUNCH_TYPE = "launch_type";

    public static int TYPE_DIY_MESSAGE = 1;
    public static int TYPE_DIY_LED = 2;
    public static int TYPE_DIY_LEVEL = 3;
    public static int TYPE_DIY_PAUSEMESSAGE = 4;
    public static int TYPE_DIY_PAUSEMESSAGE_SOUND = 5;


    /**
     * These codes start at 100, so they never equal any of the small type codes above.
     */
    public static int RECIPES_ADD = 100;
    public static int RECIPES_MODIFY = 101;
    public static int RECIPES_PRESET = 102;
    public static int RECIPES_STEPCLICK = 103;

    public static String RESULT_DATA = "result";
    public static String WHERE = "where";
    public static String RECIPEID = "recipeid";


    /**
     * Keys for the settings card: the elevation switch, the GPS switch and the stored elevation
     * value.
     */
    public static String SETTING_ISOPENELEVATION = "isOpenElevation";//设置卡片里面海拔设置
    public static String SETTING_ISOPENGPS = "isOpenGps";//设置卡片里面开关控制gps
    public static String SETTING_ELEVATION = "elevation";


}
