/*
 * Recipe entry that can be passed between Android components as a Parcelable. writeToParcel writes
 * six strings and then three ints, and readFromParcel reads them back in exactly that order. The
 * Parcel constructor and CREATOR both go through readFromParcel, so all three must be changed
 * together when a field is added.
 */
package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipesBean implements Parcelable{

	private String iconpath;
	private String name;
	private String category;
	private String htmlpath;
	private String recipeId;
	private String scriptPath;
	private int isdiy;
	private int isfavorite;
	private int star;
	
	public RecipesBean() {
		super();
	}
	
	
	
	/**
	 * CREATOR calls this constructor; it fills every field from the parcel's current read
	 * position.
	 */
	public RecipesBean(Parcel parcel) {
		super();
		readFromParcel(parcel);
	}



	public String getIconpath() {
		return iconpath;
	}
	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getHtmlpath() {
		return htmlpath;
	}
	public void setHtmlpath(String htmlpath) {
		this.htmlpath = htmlpath;
	}
	public String getRecipeId() {
		return recipeId;
	}
	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}
	public String getScriptPath() {
		return scriptPath;
	}



	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}


	/**
	 * Zero means the written contents hold no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * The order and types must match writeToParcel one for one, because a Parcel stores no field
	 * names; swapping two string reads would silently put one value into the other field.
	 */
	public void readFromParcel(Parcel _reply) {
		iconpath =			_reply.readString();
		name =             	_reply.readString();
		category =          _reply.readString();
		htmlpath =        	_reply.readString();
		recipeId =        	_reply.readString();
		scriptPath =		_reply.readString();
		isdiy =				_reply.readInt();
		isfavorite =        _reply.readInt();
		star = 				_reply.readInt();
	}



	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(iconpath);
	    parcel.writeString(name);
	    parcel.writeString(category);
	    parcel.writeString(htmlpath);
	    parcel.writeString(recipeId);
	    parcel.writeString(scriptPath);
	    parcel.writeInt(isdiy);
	    parcel.writeInt(isfavorite);
	    parcel.writeInt(star);
	}

	 /**
	  * Android finds this public static field by its name to rebuild instances, so its name and
	  * modifiers must stay as they are.
	  */
	 public static final Parcelable.Creator<RecipesBean> CREATOR = new Parcelable.Creator<RecipesBean>() {
	        public RecipesBean createFromParcel(Parcel pc) {
	            return new RecipesBean(pc);
	        }
	        
	        // Returns an array of the given size with every slot null.
	        public RecipesBean[] newArray(int size) {
	            return new RecipesBean[size];
	        }
	    };



		public int getIsdiy() {
			return isdiy;
		}



		public void setIsdiy(int isdiy) {
			this.isdiy = isdiy;
		}



		public int getIsfavorite() {
			return isfavorite;
		}



		public void setIsfavorite(int isfavorite) {
			this.isfavorite = isfavorite;
		}



		public int getStar() {
			return star;
		}



		public void setStar(int star) {
			this.star = star;
		}
}
