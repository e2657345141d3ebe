/*
 * Unpacks .cooker archives (zip files holding a .scriptinfo plist, a .script and recipe files)
 * into per-recipe folders under the SD-card app directory and records them in the recipe database.
 * Built-in archives are first copied out of the APK's "cooker" asset folder to an SD-card "assets"
 * folder, then each goes through saveFile and saveDB with source code 0. Archives opened from a
 * file or http Uri take the same pair with source code 2 and then open RecipeDetailActivity.
 * saveFile always unzips into one shared "temporary" folder, and a lazily cached
 * DBOperationsHelper in a static field is shared by saveFile, saveDB and saveCategories.
 */
package com.obdabex.smartcooker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.utils.plist.DiyData;
import com.obdabex.smartcooker.utils.plist.ParaseXml;
import com.obdabex.smartcooker.utils.plist.PlistDict;
import com.obdabex.smartcooker.utils.plist.PlistItem;
import com.obdabex.smartcooker.utils.plist.PlistString;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CookerUtils {
	/**
	 * Root folder that getScriptinfo and saveDB build recipe paths from.
	 */
	private static String fileDir = SDCardFileUtils.getSDCardPath()+"SmartCooker/";
	/**
	 * Scratch folder that every saveFile call unzips into before the result is moved or discarded,
	 * so two imports running at once would mix their files.
	 */
	private static String temporaryPath = fileDir+"temporary";

	/**
	 * 关于version:
	 * version 在内置，下载，分享过程中有特殊含义，若version>2.0,则不按用户定义cooker进行处理，不导入数据库
	 */
	public static void startCopyAssetCooker(Context c) {
		AssetManager asset = c.getAssets();
		try {
			// Only names ending in ".cooker" with at least one character before the dot are
			// copied; for example "abc.cooker" matches and ".cooker" does not.
			String[] filelist = asset.list("cooker");
			for(int i = 0; i < filelist.length; i++)
			{
				if(filelist[i].matches("^.+(\\.cooker$)"))//返回符合正则表达式的字符串，这里是搜索正确的文件
				{
					cookerCopy(filelist[i], c);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Every file in the SD-card assets folder is imported with isCopyAssetCooker true, which
		// skips the version and built-in checks, and is recorded with source code 0; the folder is
		// then deleted so the next run starts from an empty folder.
		File assetsDir = new File(FileHelper.getSdcardPath()+"/assets");
		if(assetsDir.isDirectory()){
			File[] inDirs = assetsDir.listFiles();
			for(File f : inDirs){
				String path = f.getPath();
				DiyData diyData = saveFile(path,true);
				saveDB(diyData, path, 0);
			}
		}
		try {
			SDCardFileUtils.deleteDirectory(assetsDir);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Copies one asset archive byte for byte into the SD-card assets folder, creating the app
	 * folder and that folder first; an IOException is printed and leaves whatever was written so
	 * far.
	 */
	private static void cookerCopy(String cooker, Context c) {
		String appFolder = FileHelper.getSdcardPath();
		String assetsPath = FileHelper.getSdcardPath()+"assets";

		File dir = new File(appFolder);
		if(!dir.exists()){
			dir.mkdirs();
		}		
		File assetsFolder = new File(assetsPath);
		if(!assetsFolder.exists()){
			assetsFolder.mkdirs();
		}
		String idStr = cooker.split("\\.")[0];
		if(!TextUtils.isEmpty(idStr) && idStr.length() > 32){
			idStr = idStr.substring(0, 32);
		}
		
		String destFile = FileHelper.getSdcardPath()+"/assets/"+cooker;
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = c.getAssets().open("cooker/"+cooker);
			myOutput = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			SDCardFileUtils.closeQuietly(myOutput);
			SDCardFileUtils.closeQuietly(myInput);
		}
	}

	/**
	 * Returns the first name in dir ending in ".scriptinfo", or null when dir is null, missing or
	 * holds no match; File.list has no defined order, so with several matches which one wins is
	 * not fixed.
	 */
	public static String getScriptinfoFileName(File dir){
		String scriptinfoFileName = null;
		if (dir==null || !dir.exists()) {
			return null;
		}
		String [] fileNames = dir.list();
		for(int i = 0; i < fileNames.length; i++)
		{
			if(fileNames[i].matches("^.+(\\.scriptinfo$)"))
			{
				scriptinfoFileName = fileNames[i];
				break;
			}
		}
		return scriptinfoFileName;
	}

	/**
	 * 存取文件
	 * @param zipFileName 路径
	 * @param isCopyAssetCooker 是否拷贝出厂的cooker
	 */
	public static DiyData saveFile(String zipFileName, boolean isCopyAssetCooker) {
		// Returns the parsed recipe only when the archive was accepted and moved into its own
		// folder; returns null when no .scriptinfo is found, when the archive is rejected, or
		// after an IOException.
		DiyData diyData = null;
		try {
			File flieTemporary = new File(temporaryPath);
			if (flieTemporary.isDirectory()) {
				SDCardFileUtils.deleteDirectory(flieTemporary);// 如果不删除，资源回叠加
			}
			ZIPHelper.unzip(zipFileName, temporaryPath);
			String scriptinfoFileName = getScriptinfoFileName(flieTemporary);
			if (TextUtils.isEmpty(scriptinfoFileName)) {
				return null;
			}

			// The recipe id is the .scriptinfo name up to its first dot, cut to 32 characters, and
			// it replaces any id read from the plist; "abc.scriptinfo" gives "abc", and a
			// 40-character name keeps its first 32.
			String idStr = scriptinfoFileName.split("\\.")[0];
			if (!TextUtils.isEmpty(idStr) && idStr.length() > 32) {
				idStr = idStr.substring(0, 32);
			}

			String scriptInfo = temporaryPath + "/" + scriptinfoFileName;
			Log.v("lss", "scriptInfo   " + scriptInfo);
			File scriptinfoFile = new File(scriptInfo);
			if (scriptinfoFile != null && scriptinfoFile.exists()) {
				FileInputStream mInputStream = new FileInputStream(
						scriptinfoFile);
				try {
					ParaseXml parase = new ParaseXml();
					parase.parseData(mInputStream);
					PlistItem plistItem = parase.getPlitItem();
					plistItem.parse(plistItem);
					plistItem.getmDiyData().setId(idStr);
					diyData = plistItem.getmDiyData();
				} finally {
					mInputStream.close();
				}
			}

			if (diyData != null) {
				String versionStr = diyData.getVersion();
				float version = 0;
				// An empty version counts as 0; a non-numeric string makes Float.valueOf throw
				// NumberFormatException, which is not caught here because only IOException is
				// handled.
				if (!TextUtils.isEmpty(versionStr)) {
					version = Float.valueOf(versionStr);
				}

				if (help == null) {
					help = DBOperationsHelper.getInstance();
				}
				boolean builtIn = help.isBuiltIn(idStr);
				Log.v("lss","version    "+ version);
				Log.v("lss","isBuiltIn  "+ builtIn);
				// Factory copies are always accepted; any other archive is accepted only when its
				// version is at most 2 and its id is not a built-in recipe. A download with
				// version "2.5" is rejected, its temporary folder deleted and null returned, while
				// "1.0" with a new id is installed.
				if (isCopyAssetCooker
						|| (!(version > 2) && !builtIn)) {
					// An existing folder for the same id is removed first so renameTo can move the
					// temporary folder into its place; after the move the temporary folder no
					// longer exists.
					String dst = FileHelper.getSdcardPath() + idStr;
					File file = new File(dst);
					if (file.exists()) {
						SDCardFileUtils.deleteDirectory(file);
					}
					flieTemporary.renameTo(file);
					Log.v("lss","dst  "+ dst);

					// The recipe's script is also copied into the shared script folder under the
					// id's name.
					String fromScript = dst + "/" + idStr + ".script";
					String toScript = FileHelper.getSdcardPath() + FileHelper.SCRIPT_DIR
							+ "/" + idStr + ".script";
					DBOperationsHelper.copyScript2WorkFolder(fromScript,
							toScript);
				} else {
					if (flieTemporary.isDirectory()) {
						SDCardFileUtils.deleteDirectory(flieTemporary);
					}
					diyData = null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return diyData;
	}

	/**
	 * Reads an already installed recipe from fileDir/id/id.scriptinfo and stamps the given id on
	 * it; returns null if the file is absent or reading fails, with no version or database checks.
	 */
	public static DiyData getScriptinfo(String recipeid){
		DiyData diyData = null;
		String scriptInfo = fileDir + recipeid+"/"+recipeid + ".scriptinfo";
		File scriptinfoFile = new File(scriptInfo);
		if (scriptinfoFile != null && scriptinfoFile.exists()) {
			FileInputStream mInputStream;
			try {
				mInputStream = new FileInputStream(scriptinfoFile);
				try {
					ParaseXml parase = new ParaseXml();
					parase.parseData(mInputStream);
					PlistItem plistItem = parase.getPlitItem();
					plistItem.parse(plistItem);
					plistItem.getmDiyData().setId(recipeid);
					diyData = plistItem.getmDiyData();
				} finally {
					mInputStream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return diyData;
	}

	
	/**
	 * Writes a minimal plist with version "1.0", the name and "<id>.html" as the HTML5 file into
	 * the recipe folder, then repacks the folder; version 1.0 lets the archive pass saveFile's
	 * version check when imported again. If the XML comes back empty, no .scriptinfo is written
	 * but the folder is still packed.
	 */
	public static void buildCookerBy_1(Context context, DiyData diyData){
		XMLUtils xmlUtils = new XMLUtils(context);
		PlistDict plistDict = new PlistDict();
		String guid = diyData.getId();
		plistDict.addValue("version", new PlistString("1.0"));
		plistDict.addValue("name", new PlistString(diyData.getName()));
		plistDict.addValue("html5FileName", new PlistString(guid+".html"));
		
		String plistStr = xmlUtils.buildPlitXML(plistDict);
		Log.v("lss"," xml "+plistStr);
		if(!TextUtils.isEmpty(plistStr)){
			String dst = FileHelper.getSdcardPath()+"/"+guid+"/"+guid+".scriptinfo";
			SDCardFileUtils.creatDir2SDCard(FileHelper.getSdcardPath()+"/"+guid);
			xmlUtils.saveXML2File(plistStr, dst);
		}
		saveCookerFile(guid);
	}
	
	/**
	 * Zips the recipe folder to a sibling "<id>.cooker", replaces the file at
	 * getCookerFilePath(id) with a copy of it, then deletes the sibling zip.
	 */
	public static void saveCookerFile(String guid){
		String from = FileHelper.getSdcardPath()+"/"+guid;
		String fileTo = from+".cooker";
		try {
			File file = new File(SDCardFileUtils.getCookerFilePath(guid));
			
			if(file.exists() && file.isFile()){
				file.delete();
			}
			
			ZIPHelper.zip(from,fileTo);
			SDCardFileUtils.copyFile(fileTo, SDCardFileUtils.getCookerFilePath(guid));
			
			file = new File(fileTo);
			if(file.exists() && file.isFile()){
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Set lazily by saveFile or saveDB; saveCategories uses it without a check and relies on
	 * saveDB having set it.
	 */
	private static DBOperationsHelper help ;
	/**
	 * Does nothing for null data. Otherwise it copies the archive to the id's cooker path, inserts
	 * the recipe and diy rows, then deletes the id's category rows before re-inserting them from
	 * the five lists. sourceCode is 0 for built-in imports and 2 for Uri imports.
	 */
	public static void saveDB(DiyData diyData, String fileName,int sourceCode) {
		if(diyData == null){
			Log.v("lss"," data == null  ");
			return ;
		} 
		if(help == null){
			help = DBOperationsHelper.getInstance();

		}
		
		 Log.v("lss", "saveDB  ");
		 String folder = "SmartCooker/";
		 String idStr = diyData.getId();
		 String nameStr = diyData.getName();
		 String html5FileName = diyData.getHtml5filename();
		 String chefStr = diyData.getAuthor();
		 String picFileName = fileDir + idStr+"/"+ diyData.getPicfilename();
		 String descriptionStr = diyData.getDescription();
		 String servings = diyData.getServings();
		 String preparetime = diyData.getPreparetime();
		 String cookingtime = diyData.getCookingtime();
		 SDCardFileUtils.copyFile(fileName, SDCardFileUtils.getCookerFilePath(idStr));
		 
		 // Missing buffers are stored as empty strings, not null.
		 String ingredientStr = "";
		 String directionsStr = "";
		 String materialStr = "";
		 
		 if (diyData.getMaterialBuffer() != null) {
			materialStr =  diyData.getMaterialBuffer().toString();
		 }
		 if(diyData.getDirectionsBuffer() != null){
			 directionsStr = diyData.getDirectionsBuffer().toString();
		 }

		 if (diyData.getIngredientBuffer() != null) {
			 ingredientStr = diyData.getIngredientBuffer().toString();
		 }
		
		 help.insert_diy_recipe(nameStr, idStr, materialStr, folder+idStr+"/"+html5FileName,chefStr, picFileName, sourceCode);
		 help.insert_diy_diy(idStr, descriptionStr, directionsStr, servings, preparetime, cookingtime, ingredientStr);
		 help.delete_diy_category(idStr); 
		 saveCategories(diyData.getMealTypessList(), "meal", idStr);
		 saveCategories(diyData.getCuisineList(),  "cuisine",  idStr);
		 saveCategories(diyData.getCookingTechniquesList(),  "cooking",  idStr);
		 saveCategories(diyData.getIngredientsList(), "ingredients",  idStr);
		 saveCategories(diyData.getDietaryTypeList(),  "dietaryTypes", idStr);
	}
	
	/**
	 * Skips a null or empty list and blank entries; each remaining entry becomes one category row
	 * tagged with typeStr, such as "meal".
	 */
	private static void saveCategories(ArrayList<String> arrayList, String typeStr, String idStr){
		if (arrayList  == null || arrayList.isEmpty()) {
			return;
		}
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			String subTypeStr = arrayList.get(i);
			if(!TextUtils.isEmpty(subTypeStr)){
				help.insert_diy_category(idStr, typeStr, subTypeStr);
			}
		}
	}

	public static void startReadCooker(Intent intent, Context context) {
		if (intent == null) {
			return;
		}
		// A "file" Uri is imported in place. An "http" Uri is first downloaded, and any other
		// scheme is ignored but still has its data cleared.
		Uri uri = intent.getData();
		DiyData diyData = null;
		if (uri != null) {
			if (uri.toString().startsWith("file")) {
				String path = uri.getPath();
				diyData = saveFile(path,false);
				saveDB(diyData,path,2);
			} else if (uri.toString().startsWith("http")) {
				String httpPath = uri.toString();
				String[] nameArr = httpPath.split("/");

				// The download folder and file are named after the last URL segment;
				// ".../abc.cooker" gives folder "abc" and file "abc/abc.cooker".
				String folder = FileHelper.getSdcardPath()
						+ nameArr[nameArr.length - 1].split("\\.")[0];
				File file = new File(folder);
				if (!file.exists()) {
					file.mkdir();
				} else {
					file.delete();
					file.mkdir();
				}
				String sdFileName = folder + "/" + nameArr[nameArr.length - 1];
				file = new File(sdFileName);
				FileOutputStream out = null;
				try {
					if (file.exists()) {
						file.delete();
					}
					// Opened in append mode, but the file was deleted just before, so writing
					// starts from an empty file.
					out = new FileOutputStream(file, true);
					downloadUrlToStream(httpPath, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (out != null)
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				diyData = saveFile(sdFileName, false);
				saveDB(diyData,sdFileName,2);
			}
			// Clearing the data means a later call with the same intent finds no Uri and imports
			// nothing.
			intent.setData(null);

			// The detail screen opens only when saveFile accepted the archive.
			if (diyData != null) {
				Intent i = new Intent(context, RecipeDetailActivity.class);
				i.putExtra(ConstantDef.RECIPEID, diyData.getId());
				context.startActivity(i);
			}
		}
	}

	/**
	 * Buffer size in bytes for both wrapped streams in downloadUrlToStream.
	 */
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	// downLoad start
	public static boolean downloadUrlToStream(String urlString,
			FileOutputStream outputStream) {
		// Copies the body of an HTTP 200 response into outputStream one byte at a time through 8
		// KB buffers and returns true; any other status or an IOException returns false. The
		// finally block runs after return true and closes the buffered wrapper, which flushes its
		// remaining bytes and also closes the passed stream.
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			final URL url = new URL(urlString);

			urlConnection = (HttpURLConnection) url.openConnection();
			// Timeouts in milliseconds: 10 seconds per read, 15 seconds to connect.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.connect();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = new BufferedInputStream(urlConnection.getInputStream(),
						IO_BUFFER_SIZE);
				out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				return true;
			}
		} catch (final IOException e) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e2) {
			}
			return false;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}
		return false;
	}

}
