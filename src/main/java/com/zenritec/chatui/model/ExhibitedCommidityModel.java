/*
 * Holds one titled group of commodities with a list of inner Commodity items. Both classes
 * override toString to print their fields, and the outer one prints the list through each item's
 * own toString.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class ExhibitedCommidityModel {
public int titleId;
public String titleName;
public String typeName;
public int type;
public boolean hasTitle = false;
   public List<Commodity> productList;
   @Override
   public String toString() {
	  // The type field is printed under the label fileType, and titleId and hasTitle are left out.
	  return "ExhibitedCommidityModel [titleName=" + titleName
	      + ", typeName=" + typeName + ", fileType=" + type
	      + ", productList=" + productList + "]";
   }
	/**
	 * Inner, non-static class, so creating a Commodity needs an enclosing ExhibitedCommidityModel.
	 */
	public class Commodity{
		public String id;
		public String name;
		public String logo;
		public String info;
		public String price;
		@Override
		public String toString() {
			return "Commodity [id=" + id + ", info=" + info + ", logo="
					+ logo + ", name=" + name + ", price=" + price + "]";
		}
	}
}
