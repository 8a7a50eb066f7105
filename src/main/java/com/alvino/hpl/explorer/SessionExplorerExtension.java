/*
 * Explorer extension that decides which explorers and database nodes it applies to, based on a
 * property of the explorer and a property of the node's database session. matchExplorer and
 * matchNode act as filters, and overrideNode returns each node unchanged.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

public class SessionExplorerExtension implements ExplorerExtension{
        
	public String getDescription() {
            return decodeText("");
	}

	public boolean matchExplorer(StudioExplorer e) {
		// Matches only explorers where this property is absent; any non-null value excludes the
		// explorer.
		if(e.getProperty(decodeText("")) == null)
			return true;
		return false;
	}
	
	public boolean matchNode(StudioNode n) {
		//1. db node
		if(n instanceof DatabaseObject && ((DatabaseObject)n).getType() == 10) {
			DatabaseAccessor da = ((DatabaseObject)n).getAccessor();
			// A node without an accessor or a session cannot be inspected, so it is not matched.
			if(da == null || da.getSession() == null)
				return false;
			String tp = (String)da.getSession().getProperty(decodeText(""));
			if(tp == null)
				tp = decodeText("");
			if(tp.startsWith(decodeText("")) || tp.startsWith(decodeText("")))
				return false;
			return true;
		}
		return false;
	}
	
	public StudioNode[] overrideChildren(StudioNode node,StudioNode[] children) {
		// The cast requires the node to be a DatabaseObject; any other type throws
		// ClassCastException here.
		DatabaseAccessor da = ((DatabaseObject)node).getAccessor();
		if(da != null) {
			try {
				String testType = "";			
				if(testType != null && (testType.startsWith("") || testType.startsWith(""))) {
					return children;
				}				
			} catch(Throwable t) { }
			
			StudioNode[] extended = new StudioNode[children.length+1];
			System.arraycopy(children,0,extended,0,children.length);
			extended[children.length] = new RepositoryNode(da.getSession());
			children = extended;
		}
		return children;
	}

	public StudioNode overrideNode(StudioNode node) {
		return node;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeText(String code) {
            char[] b = code.toCharArray();
            int size = b.length;
            int i = 0;
            while (i < size) {
                char c = b[i];
                switch(i % 5) {
                    case 0: c ^= 0x5b; break;
                    case 1: c ^= 0x78; break;
                    case 2: c ^= 0x10; break;
                    case 3: c ^= 0x22; break;
                    default: c ^= 0x1c; break;
                }
                b[i] = c;
                i++;
            }
            return new String(b);
        }

}
