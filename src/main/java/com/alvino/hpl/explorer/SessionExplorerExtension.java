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
		if(e.getProperty(decodeText("")) == null)
			return true;
		return false;
	}
	
	public boolean matchNode(StudioNode n) {
		//1. db node
		if(n instanceof DatabaseObject && ((DatabaseObject)n).getType() == 10) {
			DatabaseAccessor da = ((DatabaseObject)n).getAccessor();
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
	
	public StudioNode[] overrideChildren(StudioNode onode,StudioNode[] sz) {
		DatabaseAccessor da = ((DatabaseObject)onode).getAccessor();
		if(da != null) {
			try {
				String testType = "";			
				if(testType != null && (testType.startsWith("") || testType.startsWith(""))) {
					return sz;
				}				
			} catch(Throwable t) { }
			
			StudioNode[] snew = new StudioNode[sz.length+1];
			System.arraycopy(sz,0,snew,0,sz.length);
			snew[sz.length] = new RepositoryNode(da.getSession());
			sz = snew;
		}
		return sz;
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
