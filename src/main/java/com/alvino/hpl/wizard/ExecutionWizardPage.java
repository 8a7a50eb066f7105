/*
 * Shows the live state of a ProcessJob in one panel: a status label with an icon, progress,
 * operation and elapsed-time fields, a read-only log area and a Stop button. bindOperation and
 * refreshDisplay read status, description, current operation, result text and elapsed seconds from
 * the job and write them into the fields. updateStatus and writeLine move their work onto the
 * Swing event thread when they are called from another thread. The bound job is kept in the
 * operation field, and the log is reloaded from the job only when a different job arrives.
 * onStopClicked passes the Stop click on to the bound job.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ExecutionWizardPage extends JPanel implements LineSink	{
	/**
	 * Loaded once per class and shared by every page; applyStatus picks one of these for the
	 * status label.
	 */
	static Icon runningIcon = IconLoader.getIcon(decode(""));
	static Icon warningIcon = IconLoader.getIcon(decode(""));
	static Icon stopIcon = IconLoader.getIcon(decode(""));

	public static final String DEFAULT_TEXT = "";
	public static final String EMPTY_TEXT = "";
	public static final String PLACEHOLDER_TEXT = "";
	public static final String SPACE_TEXT = "";
	public static final String BLANK_TEXT = "";

	String colorStyle = decode("");
	String defaultStatus = decode("");
	ItemRecord model;
	/**
	 * Job currently shown, set by bindOperation and refreshDisplay and read by onStopClicked;
	 * comparing against it decides whether the log must be reloaded.
	 */
	ProcessJob operation;
	
	DateFormat elapsedFormat = new SimpleDateFormat(decode(""));
	Timer refreshTimer;

	GridBagLayout mainLayout = new GridBagLayout();

	JPanel headerPanel = new JPanel();
	JLabel titleLabel = new JLabel();
	JLabel statusLabel = new JLabel();
	GridBagLayout headerLayout = new GridBagLayout();

	JPanel detailPanel = new JPanel();
	GridBagLayout detailLayout = new GridBagLayout();

	JPanel footerPanel = new JPanel();
	GridBagLayout footerLayout = new GridBagLayout();

	JLabel operationLabel = new JLabel();
	GrayOutTextField operationField = new GrayOutTextField();

	JScrollPane logScroll = new JScrollPane();
	HintTextArea logArea = new LogTextArea(this);
	JButton stopButton = new JButton();
	

	JLabel elapsedLabel = new JLabel();
	GrayOutTextField elapsedField = new GrayOutTextField("");
	JLabel progressLabel = new JLabel();
	GrayOutTextField progressField = new GrayOutTextField();

	

	/**
	 * Line border around the status label, coloured from the look and feel.
	 */
	Border statusBorder = BorderFactory.createLineBorder(UIManager.getColor(decode("")), 1);

	/**
	 * One height for all fixed-size fields so the rows line up; their width is fixed at 300 pixels
	 * in layoutComponents.
	 */
	int fieldHeight = GUIDefaults.getFieldHeight();

	public void setElapsedText(String elapsedTime) {
		elapsedField.setText(elapsedTime);
	}
	
	public ExecutionWizardPage() {
		try {
			layoutComponents();
			TextComponentPopupMenu.install(logArea);
			Color clr = UIManager.getColor(decode(""));
			if (clr != null) {
				// Masking keeps only the low 24 bits and drops alpha, so for example an ARGB of
				// 0xFF336699 becomes "336699".
				colorStyle = "" + Integer.toHexString(clr.getRGB() & 0xffffff);
			}

			// A zero-offset zone makes format() print a millisecond count as elapsed time; with
			// the local zone the output would be shifted by the zone offset.
			elapsedFormat.setTimeZone(new SimpleTimeZone(0, ""));
		} catch (Exception e) {
			// If building fails, the page is still constructed, possibly only partly laid out, and
			// the error is only printed.
			e.printStackTrace(); 
		}
	}

	/**
	 * Sets texts, sizes and editability of each child and places them on a grid: row 0 holds
	 * title, status and Stop, rows 1 to 3 the progress, operation and elapsed label/field pairs,
	 * and row 4 the log across all three columns.
	 */
	private void layoutComponents()	throws Exception {
		this.setLayout(mainLayout);

		titleLabel.setText(decode(""));
		headerPanel.setLayout(headerLayout);
		statusLabel.setBorder(statusBorder);

		detailPanel.setLayout(detailLayout);
		footerPanel.setLayout(footerLayout);

		operationLabel.setText(decode(""));
		operationField.setText(DEFAULT_TEXT);
		operationField.setEditable(false);
		// Borrows the progress field's border so both read-only fields look the same.
		operationField.setBorder(progressField.getBorder());

		logArea.setEditable(false);
		logArea.setMargin(new Insets(4, 4, 4, 4));
		logArea.setText(EMPTY_TEXT);

		// Stop starts disabled; refreshDisplay enables it only while the job status is 2.
		stopButton.setEnabled(false);
		stopButton.setText(decode(""));
		stopButton.setIcon(stopIcon);
		stopButton.addActionListener(new ExecutionPageActionRelay(this));
		elapsedLabel.setText(decode(""));
		progressLabel.setText(decode(""));

		// Gives the title the progress label's size, so the title text does not set the width of
		// column 0 on its own.
		titleLabel.setPreferredSize(progressLabel.getPreferredSize());
		operationField.setMinimumSize(new Dimension(300, fieldHeight));
		statusLabel.setMinimumSize(new Dimension(300, fieldHeight));
		progressField.setMinimumSize(new Dimension(300, fieldHeight));
		elapsedField.setMinimumSize(new Dimension(300, fieldHeight));

		operationField.setPreferredSize(new Dimension(300, fieldHeight));
		operationField.setMargin(new Insets(2, 4, 2, 4));

		statusLabel.setPreferredSize(new Dimension(300, fieldHeight));

		progressField.setPreferredSize(new Dimension(300, fieldHeight));
		progressField.setMargin(new Insets(2, 4, 2, 4));
		progressField.setText(decode(""));
		progressField.setEditable(false);

		elapsedField.setPreferredSize(new Dimension(300, fieldHeight));
		elapsedField.setMargin(new Insets(2, 4, 2, 4));
		elapsedField.setEditable(false);

		logScroll.getViewport().add(logArea);

		this.add(operationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));

		this.add(elapsedLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		this.add(progressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		this.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));

		this.add(operationField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(2, 4, 2, 4), 0, 0));
		// The internal x padding of 100 makes the elapsed field ask for 100 pixels more than its
		// preferred width.
		this.add(elapsedField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(2, 4, 2, 4), 100, 0));
		// The only cell with vertical weight, so the log takes all extra height when the page
		// grows.
		this.add(logScroll, new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(2, 4, 4, 4), 0, 0));
		this.add(progressField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(2, 4, 2, 4), 0, 0));
			this.add(stopButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(4, 8, 2, 8), 0, 0));

		this.add(statusLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(2, 4, 2, 4), 0, 0));
	}

	/**
	 * Can be called from any thread: on the event thread the change is applied at once, otherwise
	 * a StatusUpdateTask is queued with the same arguments.
	 */
	public void updateStatus(final String status, final String operation) {
		if (SwingUtilities.isEventDispatchThread()) {
			applyStatus(status, operation);
		} else {
			SwingUtilities.invokeLater(new StatusUpdateTask(this, status, operation));
		}
	}

	/**
	 * Maps a numeric job status to label text: 1 gives an empty literal, 2 to 6 and 101 each have
	 * their own text, and any other value gets the default text.
	 */
	static String statusDescription(int status) {
		String text = DEFAULT_TEXT;
		switch (status) {
			case 1:
				text = "";
				break;
			case 2:
				text = decode("");
				break;
			case 3:
				text = decode("");
				break;
			case 4:
				text = decode("");
				break;
			case 5:
				text = decode("");
				break;
			case 6:
				text = decode("");
				break;
			case 101:
				text = decode("");
				break;
			default:
				text = decode("");
				break;
		}

		return text;
	}

	/**
	 * job must be non-null, because refreshDisplay dereferences it. Since operation is assigned
	 * before refreshDisplay runs, refreshDisplay sees the same job and does not reload the log a
	 * second time.
	 */
	public void bindOperation(ProcessJob job) {
		if (job != operation) {
			String progress = (String)job.getProgress(decode(""));
			logArea.setText("" + progress);
		}
		operation = job;

		refreshDisplay(job);
	}

	/**
	 * Clears the operation field to a single space and shows the model's description for the
	 * session; the model is not stored on the page.
	 */
	public void showModelInfo(ItemRecord model, DatabaseSessionContext session) {
		operationField.setText(" ");
		progressField.setText(model.describe(session));
	}

	/**
	 * Same thread rule as updateStatus. The task runs inline on the event thread and is queued
	 * otherwise, and invokeLater keeps calls from one worker thread in order.
	 */
	public void writeLine(final String text) {
		Runnable r = new AppendTextTask(this, text);

		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else	{
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Must run on the event thread. A null status becomes the default text. The icon is chosen by
	 * exact matches or prefix tests, and text that matches none shows no icon. A null operation
	 * leaves the operation field unchanged.
	 */
	private void applyStatus(String status, String operation) {
		if (status == null)	{
			status = DEFAULT_TEXT;
		}

		if (decode("").equals(status)) {
			statusLabel.setIcon(runningIcon);
		} else if (status.startsWith(decode("")) || status.startsWith(decode("")))	{
			statusLabel.setIcon(stopIcon);
		} else if (decode("").equals(status) || decode("").equals(status)) {
			statusLabel.setIcon(warningIcon);
		} else {
			statusLabel.setIcon(null);
		}

		statusLabel.setText(status);
		if (operation != null) {
			operationField.setText(operation);
		}
	}
	
	public String getStatusText() {
		return statusLabel.getText();
	}

	/**
	 * Reads the job status once and derives the rest from it. For status 4 the operation field
	 * shows the result text, or empty text if there is none. For any other status it shows the
	 * current operation, or a single space when that is null or empty.
	 */
	public void refreshDisplay(ProcessJob operation)	{
		int jobstatus = operation.getStatus();
		if (operation != this.operation) {
			logArea.setText("" + operation.getProgress(decode("")));
		}

		progressField.setText(operation.getDescription());

		this.operation = operation;
		stopButton.setEnabled(jobstatus == 2);

		String statusText = statusDescription(jobstatus);
		String operationText = null;
		if (jobstatus == 4) {
			operationText = operation.getResultText();
			if (operationText == null) {
				operationText = EMPTY_TEXT;
			}
		} else	{
			Object o = operation.getCurrentOperation(null);
			if (o == null || o.toString().length() == 0) {
				operationText = " ";
			} else {
				operationText = o.toString();
			}
		}

		// Goes through updateStatus so the status label is updated on the event thread even when
		// refreshDisplay runs elsewhere.
		updateStatus(statusText, operationText);

		String elapsed = null;
		// Zero elapsed seconds blanks the field. Otherwise seconds become milliseconds with
		// negatives clamped to 0; for example, 125 seconds gives 125000 ms, which elapsedFormat
		// prints in its zero-offset zone.
		if (operation.getElapsedSeconds() == 0)	{
			elapsedField.setText(" ");
		} else {
			Date d = new Date();
			d.setTime(Math.max(0L, operation.getElapsedSeconds() * 1000));
			elapsed = elapsedFormat.format(d);
			elapsedField.setText(elapsed);
		}
	}
	
	/**
	 * Resets log, operation and elapsed fields but leaves status, progress and the bound job as
	 * they are.
	 */
	public void clearDisplay() {
		logArea.setText(EMPTY_TEXT);
		operationField.setText(" ");
		elapsedField.setText(" ");
	}

	/**
	 * Does nothing while no job has been bound.
	 */
	public void onStopClicked(ActionEvent e) {
		if (operation != null) {
			operation.stop();
		}
	}

	public HintTextArea getLogArea() {
		return logArea;
	}
	
	/**
	 * Static route to the private applyStatus; it does not switch threads, so the caller must
	 * already be on the event thread.
	 */
	static void applyStatusFrom(ExecutionWizardPage dlg, String value, String operation) {
		dlg.applyStatus(value, operation);
	}

	/** XOR-decodes an encoded string literal. */
	private static final String decode(String in) {
		// XOR with the same key undoes itself; the key repeats every five characters, and the
		// output has the input's length.
		char src[] = in.toCharArray();
		int j = src.length;
		for (int i = 0; i < j; i++) {
			src[i] = (char)(src[i] ^ (new int[] {
	127, 21, 83, 15, 87
}
)[i % 5]);
		}
		return new String(src);
	}
}
