package com.alvino.hpl.explorer;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Loads icons from the modules folder or from the class path
 */
public class ModuleIconLoader {
	private ModuleIconLoader() { }

	public static Icon loadIcon(String url) {
		return loadIcon(url, true);
	}

	private static Map iconCache = new HashMap();
	/** Loads an icon
	 * @param url     path of the icon
	 * @param caching boolean on-off switch to icon caching.
	 * @return        New/cached Icon object for the specified path, or null on failure
	 */
	public static Icon loadIcon(String url, boolean caching) {
		try {
			if (caching) {
				//search through the hashtable
				Icon result = (Icon) iconCache.get(url);
				if (result!=null)
					return result;
			}
			try {
				File f1 = Folders.derive(Folders.MODULES_ROOT, decodeText(""));
				File f2 = new File(f1,url);
				if(f2.isFile()) {
					ImageIcon i = new ImageIcon(f2.getAbsolutePath());
					i = (ImageIcon)GUIDefaults.getScaledIcon(i,url);
					return i;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageIcon i = null;
			i =  new ImageIcon(instance.getClass().getClassLoader().getResource(url));
			i = (ImageIcon)GUIDefaults.getScaledIcon(i,url);
			if (caching)
				iconCache.put(url, i);
			return i;
		} catch (Exception er) {
			String t = null;
			if ((t = er.getMessage())==null)
				t = er.getClass().getName();
			System.err.println(decodeText("") + url + decodeText("") + t);
			return null;
		}
	}

	private static ModuleIconLoader instance = new ModuleIconLoader();

    // XOR-decodes an obfuscated string constant
    private static String decodeText(String code) {
        char[] b = code.toCharArray();
        int size = b.length;
        int i = 0;
        while (i < size) {
            char c = b[i];
            switch(i % 5) {
                case 0: c ^= 0x5b; break;
                case 1: c ^= 0x3b; break;
                case 2: c ^= 0x7f; break;
                case 3: c ^= 0x36; break;
                default: c ^= 0x40;  break;
            }
            b[i] = c;
            i++;
        }
        return new String(b);
    }

}
