/*
 * Builds localization string files for Android and iOS from a spreadsheet published as CSV. main
 * downloads the sheet and parses each row into five ordered key-to-text maps, one for each
 * language column. It then renders each map twice, as an Android XML resource and as iOS
 * "key"="value"; lines, and writes ten files through makeFile. processDQ unquotes fields, and the
 * two get...Contents methods escape values for their format. Errors are printed, not thrown, so a
 * failure leaves some files unwritten.
 */
package com.daldavel.com2ushub.android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class ApplemintLang {
	
	/**
	 * Both branches truncate the file and write st as its whole content. An IOException is printed
	 * and the method returns normally.
	 */
	public static void makeFile(String filename, String st)
	{ 
		File f = new File(filename);
		try 
		{
			if (!f.isFile()) { 
				f.createNewFile();
				FileWriter w = new FileWriter(f);
				w.append(st);

				w.close();
			} else {
				FileWriter w = new FileWriter(filename, false);
				w.append(st);

				w.close(); 
			}
		}catch (IOException e) {
			e.printStackTrace();

		}
	}
	 
	 
	 // a quoted CSV field: without its quotes, each doubled quote single
	 public static String processDQ(String input)
	 {
		 // Example: the field "a""b" with its quotes becomes a"b. The length check leaves a lone "
		 // unchanged.
		 if (input.length() >= 2 && input.startsWith("\"") && input.endsWith("\"")) {
			 return input.substring(1, input.length() - 1).replace("\"\"", "\"");
		 }
		 return input;
	 }
	 
	 /**
	  * Emits one "key"="value"; line for each entry, in the map's insertion order. Only double
	  * quotes in the value are backslash-escaped; the key is written as is.
	  */
	 public static String getiOSContents(LinkedHashMap<String, String> list)
	 {
		 StringBuffer buf = new StringBuffer();
		 Set<String> keys = list.keySet();
         Iterator<String> iter = keys.iterator();
         
         while(iter.hasNext())
         {
        	 final String key = iter.next();
        	 String value = list.get(key);
        	 buf.append("\"" + key + "\"=\"" + value.replace("\"", "\\\"") + "\"").append(";").append("\n");
        	 
         }
         return buf.toString(); 
	 }
	 
	 public static String getAndroidContents(LinkedHashMap<String, String> list)
	 {
		 StringBuffer buf = new StringBuffer();
		 Set<String> keys = list.keySet();
         Iterator<String> iter = keys.iterator();
         buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("\n");
         buf.append("<resources>").append("\n");
         while(iter.hasNext())
         {
        	 final String key = iter.next();
        	 String value = list.get(key);
        	 // & is escaped first so that the &amp; and &lt; produced here are not escaped again.
        	 // Example: Tom's & "A" becomes Tom\'s &amp; \"A\".
        	 value = value.replace("&", "&amp;").replace("<", "&lt;").replace("'", "\\'").replace("\"", "\\\"");
        	 buf.append("<string name=\"" + key + "\">" + value + "</string>").append("\n");
        	 
         }
         buf.append("</resources>");
         return buf.toString(); 
	 }
	 
	public static void main(String str[])
	{
		try {
			URL url = new URL("https://docs.google.com/spreadsheet/pub?key=YOUR_SPREADSHEET_KEY&output=csv");
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            
            // Counts only the rows stored in the maps; a row that throws while being parsed is not
            // counted.
            int line = 0;
           
            // skip the header row
            br.readLine();
            
            // LinkedHashMap keeps row order for the output files. A key that repeats takes the
            // later row's text but keeps its first position.
            LinkedHashMap<String, String> ko = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> en = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> jp = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> cn = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> tw = new LinkedHashMap<String, String>();
            while(true)
            {
                String input = br.readLine();
                if (null == input) {
                	break;
                }
                System.out.println(input);
                try
                {
                	// commas inside a quoted field are the field's own; a row's empty last fields stay
                	String val[] = input.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
                	// Column 0 is the key and columns 2 to 6 are the five languages. A row with
                	// fewer than seven fields throws here, is printed and is skipped. Example:
                	// k,c,"a,b",x,y,z,w gives a ko value of a,b.
                	final String key = val[0];
                	final String category = val[1];
                	final String koWord = processDQ(val[2]);
                	final String enWord = processDQ(val[3]);
                	final String jpWord = processDQ(val[4]);
                	final String cnWord = processDQ(val[5]);
                	final String twWord = processDQ(val[6]);
                	
                	ko.put(key , koWord);
                	en.put(key , enWord);
                	jp.put(key , jpWord);
                	cn.put(key , cnWord);
                	tw.put(key , twWord);
                	
                	System.out.println(input);
                    ++line;
                } catch (Exception e)
                {
                	e.printStackTrace();
                }
                
            }
            
            
            br.close();
            conn.disconnect();
            System.out.println("Number of Words : " + line);
            
            String koAndroidContents = getAndroidContents(ko);
            String enAndroidContents = getAndroidContents(en);
            String jpAndroidContents = getAndroidContents(jp);
            String cnAndroidContents = getAndroidContents(cn);
            String twAndroidContents = getAndroidContents(tw);
            
            String koiOSContents = getiOSContents(ko);
            String eniOSContents = getiOSContents(en);
            String jpiOSContents = getiOSContents(jp);
            String cniOSContents = getiOSContents(cn);
            String twiOSContents = getiOSContents(tw);
            
            // Files are created in the working directory, and each run overwrites them.
            makeFile("android_ko.txt", koAndroidContents);
            makeFile("android_en.txt", enAndroidContents);
            makeFile("android_jp.txt", jpAndroidContents);
            makeFile("android_cn.txt", cnAndroidContents);
            makeFile("android_tw.txt", twAndroidContents);
            
            makeFile("ios_ko.txt", koiOSContents);
            makeFile("ios_en.txt", eniOSContents);
            makeFile("ios_jp.txt", jpiOSContents);
            makeFile("ios_cn.txt", cniOSContents);
            makeFile("ios_tw.txt", twiOSContents);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
