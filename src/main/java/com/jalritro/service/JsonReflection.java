/*
 * Builds typed objects from JSON by reflection. The target class's declared fields give the key
 * names, and each JSON object's values are read as strings by those names. Reflection.get then
 * receives the class name plus parallel lists of capitalized names, values and type strings.
 * getListObject repeats this for each array element, while getObject does it once.
 */
package com.jalritro.service;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonReflection {
	

	public static<T> List<T> getListObject(JSONArray resultjson,String className) {
		List<T> result=new ArrayList<T>();
		List<String> listKey=new ArrayList<String>();
		List<String> listValues=new ArrayList<String>();
		List<String> listType=new ArrayList<String>();
		List<String> listName=new ArrayList<String>();
		try {
	  	     // All three lists are filled in one loop, so index j names the same field in each;
	  	     // field order comes from getDeclaredFields.
	  	     Field fieldlist[] = Class.forName(className).getDeclaredFields();
	         for(int i = 0 ; i < fieldlist.length  ; i++){
	             Field fld = fieldlist[i];
	             listType.add(fld.getType().toString());
	             listName.add(fld.getName());
	             // Upper-cases the first character and drops the first word character, so
	             // "detail_addr" becomes "D" + "etail_addr" = "Detail_addr".
	             String capKey = fld.getName().substring(0, 1).toUpperCase()+fld.getName().replaceFirst("\\w", "");
	             listKey.add(capKey);
	         }
	         for (int i=0;i<resultjson.length();i++){
	        	 JSONObject jsonObject = resultjson.getJSONObject(i);
	        	 for (int j=0;j<listName.size();j++){
	        		 try{
	        			 // A key missing from the object makes getString throw. The catch turns
	        			 // that into "", so every field gets a value and the lists stay aligned.
	        			 if(jsonObject.getString(listName.get(j))==null){
	        				 listValues.add("");
	        			 }else{
	        			   listValues.add(jsonObject.getString(listName.get(j)));
	        			 } 
	        		 }catch (Exception e){
	        			 listValues.add("");	 
	        		 }
	        		 
	        	 }
	        	 result.add((T) Reflection.get(className, listKey, listValues, listType));
	        	 // Values are cleared for each row so the next object starts empty, while the name
	        	 // and type lists are reused.
	        	 listValues.clear();	 
	         }
	          
	   } catch (ClassNotFoundException e) {
	         e.printStackTrace();
	   }catch (Exception e){
	          e.printStackTrace();
	   }
		// Holds the objects built before any failure, so a bad array element or an unknown class
		// name yields a shorter or empty list rather than an exception.
		return result;
	}

	public static<T> T getObject(JSONObject obj,String className) {
		List<String> listKey=new ArrayList<String>();
		List<String> listValues=new ArrayList<String>();
		List<String> listType=new ArrayList<String>();
		List<String> listName=new ArrayList<String>();
		try {
	  	     Field fieldlist[] = Class.forName(className).getDeclaredFields();
	         for(int i = 0 ; i < fieldlist.length  ; i++){
	             Field fld = fieldlist[i];
	             listType.add(fld.getType().toString());
	             listName.add(fld.getName());
	             String capKey = fld.getName().substring(0, 1).toUpperCase()+fld.getName().replaceFirst("\\w", "");
	             listKey.add(capKey);
	         }
        	 for (int j=0;j<listName.size();j++){
        		 try{
        			 if(obj.getString(listName.get(j))==null){
        				 listValues.add("");
        			 }else{
        			   listValues.add(obj.getString(listName.get(j)));
        			 } 
        		 }catch (Exception e){
        			 listValues.add("");	 
        		 }
        	 }
	   } catch (ClassNotFoundException e) {
	         e.printStackTrace();
	   }catch (Exception e){
	          e.printStackTrace();
	   }
		// Reached even when the class lookup failed, in which case Reflection.get receives empty
		// lists.
		return (T) Reflection.get(className, listKey, listValues, listType);
	}

}
