/*
 * Explorer tree node for a repository bound to one DatabaseSession. It lazily gets a
 * DatabaseSessionContext through getDataModel and builds three children (ProfileFolder, RootNode,
 * ItemListNode) from that context. processEvent records the explorer and tree node on event type
 * 6. On event type 0 with no usable accessor, it opens a session and builds the children.
 * performCustomAction routes four custom codes to StudioActions, ExplorerRefresher or
 * dropDatabase. getChildren builds nothing unless an accessor map and a per-module action are
 * registered as application properties.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class RepositoryNode extends AbstractStudioNode
{
	/**
	 * Loaded once at class initialization; if ModuleIconLoader cannot load it, the field holds
	 * null and getIcon returns null.
	 */
	static final Icon icon = ModuleIconLoader.loadIcon(decodeString(""));
	static final String emptyString = "";
	private DatabaseSession session;
	private StudioNode[] children;
	private DatabaseSessionContext dataModel;
	private StudioExplorer explorer;
	private DefaultMutableTreeNode treeNode;
	/**
	 * One array shared by every instance and returned as is by getCustomActions.
	 */
	static StudioAction[] customActions = new StudioAction[]{
			StudioActions.step2Action, StudioActions.step1Action,
			StudioActions.switchDatabaseAction, StudioActions.dropDatabaseAction
			};
	/**
	 * Cache for getDocumentClass, filled on the first call.
	 */
	static Class documentClass;

	public RepositoryNode(DatabaseSession session)
	{
		this.session = session;
	}

	public DatabaseSessionContext getDataModel()
	{
		// Resolves the context for this session on first use and keeps it; later calls return the
		// same object unless setDataModel replaces it.
		if (dataModel == null) dataModel = DatabaseSessionContext.getOrCreateContext(session);
		return dataModel;
	}

	public void setDataModel(DatabaseSessionContext dataModel)
	{
		this.dataModel = dataModel;
	}

	public DatabaseSession getSession()
	{
		return session;
	}

	public StudioExplorer getExplorer()
	{
		return explorer;
	}

	public DefaultMutableTreeNode getTreeNode()
	{
		return treeNode;
	}

	public String getSpecification()
	{
		return decodeString("");
	}

	public String getCaption()
	{
		return decodeString("");
	}

	void buildChildren()
	{
		getDataModel();
		// If no context could be obtained, children keep their previous value, which may be null.
		if (dataModel == null) return;
		try
		{
			// The model is loaded before the children are created, so an SQLException here leaves
			// children unchanged and only prints the stack trace.
			dataModel.getOrLoadModel();
			String db = session.getCurrentDatabase();
			children = new StudioNode[]{
					new ProfileFolder(dataModel),
					new RootNode(dataModel),
					new ItemListNode(dataModel)};
			try
			{
				// Runs a statement built from a fixed prefix plus the current database name. Any
				// failure is ignored because children are already assigned at this point.
				if (db != null)
					session.createAccessor().executeImmediate(
							decodeString("") + db);
			} catch (SQLException ignored)
			{
				;
			}
		} catch (SQLException se)
		{
			se.printStackTrace();
		}
	}

	public int getNodeKind()
	{
		return 0;
	}

	public String getDescription()
	{
		return decodeString("");
	}

	public int getPosition()
	{
		return 0;
	}

	public String getTooltip()
	{
		return emptyString;
	}

	public String getRootLabel()
	{
		return decodeString("");
	}

	public String getLabel()
	{
		return decodeString("");
	}

	public DatabaseAccessor getAccessor()
	{
		// Unlike getDataModel, this does not create a context; it returns null until one exists.
		if (dataModel == null) return null;
		return dataModel.getCurrentAccessor();
	}

	public String getCellText(int col, int fetchLength) throws SQLException
	{
		return emptyString;
	}

	public void onRefresh(int nodeExpandedDepth)
	{
	}

	public int getFlags()
	{
		return 0;
	}

	public StudioNodeFilter getFilter()
	{
		return null;
	}

	public boolean isFilterSet()
	{
		return false;
	}

	public Icon getIcon(int iconType)
	{
		return icon;
	}

	public boolean allowsChildren()
	{
		return true;
	}

	/**
	 * First registers this node's accessor in the application map under Module.instance, then
	 * calls getCode on an action stored as a per-module property. Any exception there, including
	 * one raised because the action is absent, makes this method return null without building
	 * children.
	 */
	public StudioNode[] getChildren(boolean forceRefresh)
	{
		Map m = (Map) StudioApplication
				.getProperty(decodeString(""));
		DatabaseAccessor a = getAccessor();
		m.put(Module.instance, a);
		StudioAction action = (StudioAction) StudioApplication
				.getProperty(decodeString("")
						+ Module.instance.toString());
		try
		{
			action.getCode();
		} catch (Exception e)
		{
			return null;
		}
		// Children are built once and reused until forceRefresh is passed.
		if (children == null || forceRefresh) buildChildren();
		return children;
	}

	public Class getDocumentClass(int preference)
	{
		// The class is loaded on the first call and cached in the static field; a missing class
		// surfaces as NoClassDefFoundError from loadClass.
		return (documentClass != null) ? documentClass : (documentClass = loadClass(decodeString("")));
	}

	public boolean isActionEnabled(int actionCode)
	{
		// Codes 130 and 132 and the four custom codes 494502 to 494505 are enabled regardless of
		// the node's state; every other code defers to the superclass.
		switch (actionCode)
		{
			case 130 :
			case 132 :
				return true;
			case 494502 :
			case 494503 :
			case 494504 :
			case 494505 :
				return true;
			default :
				return super.isActionEnabled(actionCode);
		}
	}

	public boolean isActionSupported(int actionCode)
	{
		// The same six codes are supported. Codes 133 to 137, 140, 211 and 141 to 143 are
		// explicitly refused, and anything else goes to the superclass.
		switch (actionCode)
		{
			case 130 :
			case 132 :
			case 494502 :
			case 494503 :
			case 494504 :
			case 494505 :
				return true;
			case 133 :
			case 134 :
			case 135 :
			case 136 :
			case 137 :
			case 140 :
			case 211 :
				return false;
			case 141 :
			case 142 :
			case 143 :
				return false;
		}
		return super.isActionSupported(actionCode);
	}

	public int performCustomAction(CustomActionEvent evt)
	{
		switch (evt.getActionCode())
		{
			case 130 :
				// The node is refreshed before the properties view opens, so that view reads fresh
				// children; 1 reports the action as handled.
				evt.getExplorer().refreshNode(evt.getTreeNode(), 0);
				evt.getWorkspace().invokeObjectProperties(this);
				return 1;
			case 494502 :
			case 494503 :
				{
					DatabaseSessionContext model = dataModel;
					// When there is no context or it yields no accessor, resolveContext is tried
					// instead. A null result ends handling with 1 and skips StudioActions; a
					// non-null result is kept only in the local variable.
					if (model == null
							|| model.ensureAccessor() == null)
					{
						model = DatabaseSessionContext
								.resolveContext(session);
						if (model == null)
							return 1;
					}
					return StudioActions
							.handleAction(evt.getActionCode());
				}
			case 494504 :
				// Makes sure a context exists for the session, without storing it in the field,
				// before the session is opened against the workspace frame.
				if (dataModel == null)
					DatabaseSessionContext
							.getOrCreateContext(session);
				ExplorerRefresher.openSession(evt
						.getWorkspace().getFrame(),
						session);
				return 1;
			case 494505 :
				dropDatabase();
				return 1;
		}
		return super.performCustomAction(evt);
	}

	public int processEvent(NodeEvent evt) throws Exception
	{
		if (evt.getEventType() == 6)
		{
			explorer = evt.getExplorer();
			treeNode = evt.getTreeNode();
			// Registers this node in ExplorerRefresher.nodes under its session, replacing any
			// earlier node for that session; only this branch returns 1.
			ExplorerRefresher.nodes.put(session, this);
			return 1;
		}
		// Event type 0 acts only when no context exists or the context has no accessor; every path
		// other than event type 6 returns 0.
		if (evt.getEventType() == 0
				&& (dataModel == null || dataModel
						.getCurrentAccessor() == null))
		{
			getDataModel();
			if (dataModel == null)
			{
				// The session is opened with a null parent frame. If it returns null, the node
				// stays without a context and no children are built.
				DatabaseSession sess = ExplorerRefresher.openSession(null,
						session);
				if (sess != null)
				{
					dataModel = new DatabaseSessionContext(sess,
							session);
					setDataModel(dataModel);
					getDataModel();
					// The new context is also stored as a property on the original session before
					// the children are rebuilt from it.
					session.setProperty(decodeString(""),
							dataModel);
					buildChildren();
				}
			}
		}
		return 0;
	}

	private void dropDatabase()
	{
		String msg = decodeString("");
		// The drop stops when there is no context or when the confirmation returns anything other
		// than 0, the first option.
		if (getDataModel() == null || NarrowOptionPane.showConfirmDialog(StudioApplication
				.getCurrentFrame(), msg, 0) != 0)
			return;
		try
		{
			dataModel.getOrLoadModel().clearAllTables(dataModel.getConnection());
		} catch (SQLException esql)
		{
			esql.printStackTrace();
			NarrowOptionPane.showErrorDialog(StudioApplication
					.getCurrentFrame(), decodeString("")
					+ esql.getMessage());
		}
		// The refresh runs after both a successful clear and a failed one, with depth -1.
		ExplorerRefresher.refresh(dataModel, -1);
	}

	public StudioAction[] getCustomActions()
	{
		return customActions;
	}

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		} catch (ClassNotFoundException e)
		{
			// Turns the checked ClassNotFoundException into an Error, so callers such as
			// getDocumentClass need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decodeString(final String enc)
	{
		char[] c = enc.toCharArray();
		int len = c.length;
		int i = 0;
		for (; i < len; ++i)
			c[i] ^= (new int[]{0x26, 0x10, 0x48, 0x4B, 0x2E})[i % 5];
		return new String(c);
	}
}
