/*
 * Swing panel that edits an investigation's survey settings in two modes. Synthetic mode shows
 * sliders for frequency and transmitter geometry, each built with investigation.change. Analytic
 * mode shows a load row that reads a Survey from the typed path and fills three card panels:
 * field-data controls, one toggle button per receiver and one button per transmitter. The buttons
 * record a selection in selectedReceivers or selectedTransmitter and call setValuesChanged.
 * getSelectedSurveys then filters the loaded data table by that selection and sets every viewer's
 * grid extents. load must run first; minX/maxX and minOffset/maxOffset are shared between load,
 * getSelectedSurveys and getLateralExtents.
 */
package Investigation;

import Data.DataLoader;

import Earth.EarthModel;

import FDData.FDDatatype;

import GUI.SliderPanel;

import Receiver.GenericReceiver;

import Survey.Survey;

import Table.EMItem;

import Transmitter.ElectricBipoleTransmitter;

import Viewer.Viewer;

import Waveform.FrequencyAmplitudePair;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class InvestigationSettingsSurvey extends JPanel {

	/**
	 * Supplies the change notifier passed to every slider and the layering, body, settings and
	 * viewer objects used by the listeners and getSelectedSurveys.
	 */
	Investigation investigation;
	
	/**
	 * Built in initialise and shown only in synthetic mode.
	 */
	SliderPanel transmitterDip;
	SliderPanel transmitterAzimuth;
	SliderPanel transmitterLength;
	SliderPanel transmitterOffsetX;
	SliderPanel transmitterOffsetY;
	SliderPanel transmitterHeight;
	SliderPanel frequency;
	
	/**
	 * Card names serve both to register the panels in domainPanel and to pick one in setDomain, so
	 * the two uses must match exactly.
	 */
	static final String RECEIVER_DOMAIN = "Receiver Domain";
	static final String TRANSMITTER_DOMAIN = "Transmitter Domain";
	static final String FIELD_DATA = "Field Data";
	
	JButton loadSurvey = new JButton("LOAD");
	/**
	 * A relative path, so new File resolves it against the process working directory.
	 */
	JTextField loadPath = new JTextField("ExampleData.txt");
	JPanel analyticalSelectionPanel = new JPanel(new BorderLayout());
	JButton receiverDomain = new JButton("Rx Domain",new ImageIcon(getClass().getResource("img/rx_64.png")));
	JButton transmitterDomain = new JButton("Tx Domain",new ImageIcon(getClass().getResource("img/tx_64.png")));
	JButton fieldData = new JButton("Field Data",new ImageIcon(getClass().getResource("img/investigateAnalytic_64.png")));
	JPanel analyticButtonPanel = new JPanel(new GridLayout(0,3));
	
	JPanel domainPanel = new JPanel(new CardLayout());
	
	JPanel fieldDataPanel = new JPanel(new BorderLayout());
	JPanel receiverDomainPanel = new JPanel(new BorderLayout());
	JPanel transmitterDomainPanel = new JPanel(new BorderLayout());
	
	JPanel frequencyPanel = new JPanel(new BorderLayout());
	JCheckBox enableForwardModelling = new JCheckBox("Forward Model",true);
	/**
	 * When selected, extents span the whole loaded survey (minX/maxX); otherwise they span the
	 * last selection's offsets (minOffset/maxOffset).
	 */
	public JCheckBox enableGlobalExetnts = new JCheckBox("Global Extents",true);
	
	
	/**
	 * Copies the transmitter's x and y position, its length and two orientation angles into the
	 * sliders: the dip slider receives orientation.declination and the azimuth slider receives
	 * orientation.inclination. Height and frequency are left as they are.
	 */
	public void setTransmitter(ElectricBipoleTransmitter t){
		transmitterOffsetX.setValue(t.getPosition().getX());
		transmitterOffsetY.setValue(t.getPosition().getY());
		transmitterDip.setValue(t.getOrientation().declination);
		transmitterAzimuth.setValue(t.getOrientation().inclination);
		transmitterLength.setValue(t.getLength());
	}
	
	
	/**
	 * The field must be assigned before initialise, because initialise reads investigation.change
	 * to build the sliders.
	 */
	public InvestigationSettingsSurvey(Investigation investigation){
		this.investigation = investigation;
		initialise();           
		
	}
	/**
	 * Swaps every child for the load row and the analytic selection panel; updateComponentTreeUI
	 * then refreshes the UI delegates and re-lays out the whole tree so the new children appear.
	 */
	public void setAnalyticMode(){
		removeAll();
		JPanel loadPanel = new JPanel(new GridLayout(0,2));
		loadPanel.add(loadSurvey);
		loadPanel.add(loadPath);
		loadSurvey.setFont(new Font("Dialog", Font.BOLD, 14));
		loadPath.setFont(new Font("Dialog", Font.BOLD, 14));
		setLayout(new BorderLayout());
		add(loadPanel,BorderLayout.NORTH);
		add(analyticalSelectionPanel,BorderLayout.CENTER);
		SwingUtilities.updateComponentTreeUI(this);
	}
	/**
	 * Rebuilds the one-column slider stack and resets each slider to its default: dip 0, azimuth
	 * 0, length 1, both offsets 0, height 50 and frequency 1.5.
	 */
	public void setSyntheticMode(){
		
		removeAll();
		
		JPanel surveyParameters = new JPanel(new GridLayout(0,1));
		surveyParameters.add(frequency);
		
		
		surveyParameters.add(transmitterDip);
		surveyParameters.add(transmitterAzimuth);
		surveyParameters.add(transmitterLength);
		surveyParameters.add(transmitterOffsetX);
		surveyParameters.add(transmitterOffsetY);
		surveyParameters.add(transmitterHeight);
		
		transmitterDip.setValue(0);
		transmitterAzimuth.setValue(0);
		transmitterLength.setValue(1);
		transmitterOffsetX.setValue(0);
		transmitterOffsetY.setValue(0);
		transmitterHeight.setValue(50.0);
		frequency.setValue(1.5);
		
		
		setLayout(new BorderLayout());
		add(surveyParameters,BorderLayout.NORTH);
	}
	
	/**
	 * Creates the sliders, arranges the three icon buttons and the card panels, and wires every
	 * listener. It ends in synthetic mode, so the panel starts there.
	 */
	private void initialise(){
		
		// Each slider is handed investigation.change, the same object the receiver and transmitter
		// buttons call setValuesChanged on.
		transmitterDip = new SliderPanel(investigation.change,-90,90,1,true,"Transmitter Dip (Deg)","",0);
		transmitterAzimuth = new SliderPanel(investigation.change,-180,180,1,true,"Transmitter Azimuth (Deg)","",0);
		transmitterLength = new SliderPanel(investigation.change,1,1000,2,false,"Transmitter Bipole Length (m)","",0);
		transmitterOffsetX = new SliderPanel(investigation.change,-5000,5000,1,true,"Transmitter Inline Offset(m)","",0);
		transmitterOffsetY = new SliderPanel(investigation.change,-5000,5000,1,true,"Transmitter Broadside Offset (m)","",0);
		transmitterHeight = new SliderPanel(investigation.change,-1500,1500,1,true,"Transmitter Height Above Seafloor","",0);
		frequency = new SliderPanel(investigation.change,0.01,10.0,2,false,"Frequency (Hz)","Hz",0);
		
		
		// The order of these adds fixes the left-to-right order of the three-column grid: Field
		// Data, Rx, Tx.
		analyticButtonPanel.add(fieldData);
		analyticButtonPanel.add(receiverDomain);
		analyticButtonPanel.add(transmitterDomain);
		
		// With the border removed and the text placed below a centred icon, each button shows as
		// an icon tile with a caption.
		fieldData.setBorder(null);
        fieldData.setBorderPainted(false);
		fieldData.setVerticalTextPosition(AbstractButton.BOTTOM);
		fieldData.setHorizontalTextPosition(AbstractButton.CENTER);
		
		receiverDomain.setBorder(null);
        receiverDomain.setBorderPainted(false);
		receiverDomain.setVerticalTextPosition(AbstractButton.BOTTOM);
		receiverDomain.setHorizontalTextPosition(AbstractButton.CENTER);
		
		transmitterDomain.setBorder(null);
        transmitterDomain.setBorderPainted(false);
		transmitterDomain.setVerticalTextPosition(AbstractButton.BOTTOM);
		transmitterDomain.setHorizontalTextPosition(AbstractButton.CENTER);
		
		analyticalSelectionPanel.add(analyticButtonPanel,BorderLayout.NORTH);
		analyticalSelectionPanel.add(domainPanel,BorderLayout.CENTER);
		
		// CardLayout shows the first card added, so Field Data is visible until a domain button is
		// pressed.
		domainPanel.add(FIELD_DATA,fieldDataPanel);
		domainPanel.add(RECEIVER_DOMAIN,receiverDomainPanel);
		domainPanel.add(TRANSMITTER_DOMAIN,transmitterDomainPanel);
		
		fieldDataPanel.setBorder(new TitledBorder("Field Data"));
		receiverDomainPanel.setBorder(new TitledBorder("Receiver Domain"));
		transmitterDomainPanel.setBorder(new TitledBorder("Transmitter Domain"));
		
		// add a listener for the turn on/off of forward model
		enableForwardModelling.addActionListener(new ActionListener(){
			// The checkbox state is read on every click, so the layering editor and body always
			// follow it.
			public void actionPerformed(ActionEvent arg0) {
				// tell the layering editor and model that the status of the model has changed
				investigation.layering.setEnabled(enableForwardModelling.isSelected());
				investigation.body.setEnabled(enableForwardModelling.isSelected());
			}
		});
		
		// The file is read on the event thread inside the click handler.
		loadSurvey.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				load();
			}
		});

		receiverDomain.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				setDomain(RECEIVER_DOMAIN);
			}
			
		});
		
		transmitterDomain.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				setDomain(TRANSMITTER_DOMAIN);
			}
			
		});
		fieldData.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				setDomain(FIELD_DATA);
			}
			
		});
		
		// Called last, after every slider exists, because setSyntheticMode adds and sets all of
		// them.
		setSyntheticMode();
		
	}
	
	
	/*
	 * ANALYTIC EXAMPLE STUFF:
	 */
	Survey analyticSurvey = new Survey(); // used by the load method
	/**
	 * Set from the frequency combo in load and on each combo change. When it is null,
	 * getSelectedSurveys filters by receiver or transmitter only.
	 */
	public FrequencyAmplitudePair selectedFrequency;
	/**
	 * CardLayout.show does nothing when no card has the given name.
	 */
	private void setDomain(String d){
		CardLayout cl = (CardLayout) domainPanel.getLayout();
		cl.show(domainPanel, d);
	}
	
	/**
	 * Toggled by the receiver buttons and replaced by deselectAll. A receiver selection does not
	 * clear selectedTransmitter, but getSelectedSurveys checks receivers first.
	 */
	public ArrayList<GenericReceiver> selectedReceivers = new ArrayList<GenericReceiver>();
	public ElectricBipoleTransmitter selectedTransmitter;
	
	/**
	 * Rebuilt on every load; deselectAll walks these lists to restore button colours.
	 */
	public Vector<JButton> receiverButtons = new Vector<JButton>();
	public Vector<JButton> transmitterButtons = new Vector<JButton>();
	
	/**
	 * Replaces the selection with a new empty list rather than clearing the old one, then paints
	 * every receiver and transmitter button black with white text.
	 */
	public void deselectAll(){
		selectedReceivers = new ArrayList<GenericReceiver>();
			
			// set all buttons the original colour
			for (JButton b : receiverButtons){
				b.setBackground(java.awt.Color.BLACK);
				b.setForeground(java.awt.Color.WHITE);
			}
			for (JButton b : transmitterButtons){
				b.setBackground(java.awt.Color.BLACK);
				b.setForeground(java.awt.Color.WHITE);
			}
	}
	/**
	 * minX/maxX start at opposite infinities so the first position seen replaces both; with an
	 * empty survey they stay infinite. minOffset/maxOffset use -9999 to mean "not yet set".
	 */
	public double minX=Double.POSITIVE_INFINITY,maxX=Double.NEGATIVE_INFINITY,minOffset=-9999,maxOffset=-9999;
	/**
	 * Panel placed under a selected receiver's button. It holds a combo with the single entry
	 * "Earth Initial" above a "-" label.
	 */
	public class InversionResult extends JPanel{
		ArrayList<EarthModel> earthModels = new ArrayList<EarthModel>();
		
		public InversionResult(GenericReceiver rec) {
			JLabel placeholder = new JLabel("-");
			
	        Vector<String> v = new Vector<String>();
	        v.add("Earth Initial");
	        JComboBox combo = new JComboBox(v);
	        combo.setPreferredSize(new java.awt.Dimension(50,50));
	        placeholder.setPreferredSize(new java.awt.Dimension(10,10));
	        setLayout(new BorderLayout());
	        add(combo,BorderLayout.CENTER);
	        add(placeholder,BorderLayout.SOUTH);
			
			
		}
	}
	/**
	 * Reads the survey, copies its waveform, transmitter and receiver tables into vectors and
	 * widens minX/maxX over every transmitter and receiver x. It sorts each vector, then rebuilds
	 * all three card panels and clears both selections.
	 */
	private void load(){
		// Resetting here stops a previous file's positions from widening the new extents.
		minX = Double.POSITIVE_INFINITY;
		maxX = Double.NEGATIVE_INFINITY;
		loadSurvey.setText("Loading...");
		analyticSurvey = DataLoader.loadSurvey(new File(loadPath.getText()));
		loadSurvey.setText("Load");
		
		Vector<FrequencyAmplitudePair> frequencies = new Vector<FrequencyAmplitudePair>();
		Vector<GenericReceiver> receivers = new Vector<GenericReceiver>();
		Vector<ElectricBipoleTransmitter> transmitters = new Vector<ElectricBipoleTransmitter>();
		
		Vector<EarthModel> originalEarthModels = new Vector<EarthModel>();
		Vector<InversionResult> results = new Vector<InversionResult>();
		
		
		for (EMItem i : analyticSurvey.waveformTable.getAllItems()){
			// Each cast assumes the table holds only that item type; any other type throws
			// ClassCastException.
			FrequencyAmplitudePair f = (FrequencyAmplitudePair) i;
			frequencies.add(f);
		}
		
		for (EMItem i : analyticSurvey.transmitterTable.getAllItems()){
			ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) i;
			transmitters.add(t);
			minX = Math.min(minX, t.getPosition().getX()); 
			maxX = Math.max(maxX, t.getPosition().getX()); 
		}
		
		
		for (EMItem i : analyticSurvey.receiverTable.getAllItems()){
			GenericReceiver r = (GenericReceiver) i;
			receivers.add(r);
			minX = Math.min(minX, r.getPosition().getX()); 
			maxX = Math.max(maxX, r.getPosition().getX()); 
		}
		
		// Each sort uses the items' own compareTo, so the combo order and the R/T numbering follow
		// that ordering.
		Collections.sort(frequencies, new Comparator<FrequencyAmplitudePair>(){

			public int compare(FrequencyAmplitudePair o1,
					FrequencyAmplitudePair o2) {
				return o1.compareTo(o2);
			}
        
        });
		
		Collections.sort(transmitters, new Comparator<ElectricBipoleTransmitter>(){

			public int compare(ElectricBipoleTransmitter o1,
					ElectricBipoleTransmitter o2) {
				return o1.compareTo(o2);
			}
        	
        });
		
		Collections.sort(receivers, new Comparator<GenericReceiver>(){

			public int compare(GenericReceiver o1, GenericReceiver o2) {
				return o1.compareTo(o2);
			}
        	
        });
		
		// Emptying the panels and button lists first keeps repeated loads from stacking duplicate
		// buttons.
		receiverDomainPanel.removeAll();
		transmitterDomainPanel.removeAll();
		fieldDataPanel.removeAll();
		receiverButtons.clear();
		transmitterButtons.clear();
		int recNumber = 1;
		JPanel recPanel = new JPanel(new GridBagLayout());
		JPanel transPanel = new JPanel(new GridLayout(0,1));
		
			
		int y = 0;
		// iterate through the receivers
		for (final GenericReceiver r : receivers){
			final InversionResult result = new InversionResult(r);
			
			final JButton b = new JButton("R" + recNumber + " " + r.getPosition());
			b.setHorizontalAlignment(JButton.LEFT);
			b.setPreferredSize(new java.awt.Dimension(50,50));
			b.setFont(new Font("Dialog", Font.BOLD, 12));
			JPanel p = new JPanel(new BorderLayout());
			p.add(b,BorderLayout.NORTH);
			
			
			recNumber++;
			final Integer yFinal = new Integer(y); 
			
			// Each receiver panel takes row y, spanning three columns and stretching horizontally.
			final GridBagConstraints c = new GridBagConstraints();
			c.fill = java.awt.GridBagConstraints.HORIZONTAL;
	        c.gridx = 1;
	        c.gridy = yFinal;
	        c.gridwidth = 3;
	        c.gridheight = 1;
	        c.weighty = 1.0;
	        c.weightx = 1.0;
	        c.anchor = java.awt.GridBagConstraints.PAGE_START;
			
			recPanel.add(p,c);
			
			b.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent arg0) {
					// A second click on the same button finds the receiver already in the list and
					// takes the deselect branch, so each button toggles.
					boolean isCurrentlySelected = selectedReceivers.contains(r);
					if (isCurrentlySelected){
						b.setBackground(java.awt.Color.BLACK);
						b.setForeground(java.awt.Color.WHITE);
						selectedReceivers.remove(r);
						p.remove(result);
						c.gridheight = 1;
						// Hiding and reshowing p makes Swing lay it out again after a child was
						// removed.
						p.setVisible(false);
						p.setVisible(true);
					} else {
						b.setBackground(new java.awt.Color(0,0,50));
						b.setForeground(java.awt.Color.BLACK);
						selectedReceivers.add(r);
						p.add(result,BorderLayout.CENTER);
						c.gridheight = 4;
						p.setVisible(false);
						p.setVisible(true);
					}
					
					// Notifies the shared change object after every toggle, in either direction.
					investigation.change.setValuesChanged();
					
				}
				
			});
			y ++;
			receiverButtons.add(b);
		}
		
		int transNumber = 1;
		// Transmitter buttons are labelled T plus a running number and the position, and stack in
		// a single column.
		for (final ElectricBipoleTransmitter t : transmitters){
			final JButton b = new JButton("T" + transNumber + " " + t.getPosition());
			b.setHorizontalAlignment(JButton.LEFT);
			b.setPreferredSize(new java.awt.Dimension(50,50));
			b.setFont(new Font("Dialog", Font.BOLD, 14));
			transPanel.add(b);
			transNumber ++;
			
			b.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent arg0) {
					// deselectAll replaces the null just assigned with an empty list and resets
					// every button's colour. Only this button is then highlighted, so at most one
					// transmitter button shows as selected.
					selectedTransmitter = t;
					selectedReceivers = null;
					deselectAll();
					b.setBackground(new java.awt.Color(50,50,200));
					investigation.change.setValuesChanged();
				}
				
			});
			
			transmitterButtons.add(b);
		}
		
		// The combo lists the sorted frequencies; when the list is non-empty its first item starts
		// selected.
		final JComboBox frequencyComboBox = new JComboBox(frequencies);
		
		// The two checkboxes and the combo are placed in the Field Data card on each load.
		JPanel north = new JPanel(new GridLayout(0,1));
		north.add(enableForwardModelling);
		north.add(enableGlobalExetnts);
		north.add(frequencyComboBox);
		fieldDataPanel.add(north,BorderLayout.NORTH);
		
		enableGlobalExetnts.setFont(new Font("Dialog", Font.BOLD, 14));
		frequencyComboBox.setFont(new Font("Dialog", Font.BOLD, 14));
		enableForwardModelling.setFont(new Font("Dialog", Font.BOLD, 14));
		
		// Read once here so the frequency filter applies before the user touches the combo; it is
		// null when the survey has no frequencies.
		selectedFrequency = (FrequencyAmplitudePair) frequencyComboBox.getSelectedItem();
		frequencyComboBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				selectedFrequency = (FrequencyAmplitudePair) frequencyComboBox.getSelectedItem();
			}
			
		});
		
		// A fresh load starts with no transmitter and no receivers selected.
		selectedTransmitter = null;
		deselectAll();
		
		JScrollPane receiverScrollPane = new JScrollPane(recPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane transmitterScrollPane = new JScrollPane(transPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Each scroll step moves 20 pixels in the receiver list and 500 pixels in the transmitter
		// list.
		receiverScrollPane.getVerticalScrollBar().setUnitIncrement(20);
		transmitterScrollPane.getVerticalScrollBar().setUnitIncrement(500);
		receiverScrollPane.setPreferredSize(new java.awt.Dimension(200,400));
		transmitterScrollPane.setPreferredSize(new java.awt.Dimension(200,400));
		
		receiverDomainPanel.add(receiverScrollPane,BorderLayout.CENTER);
		transmitterDomainPanel.add(transmitterScrollPane,BorderLayout.CENTER);
		
		SwingUtilities.updateComponentTreeUI(this);
		
	}
	
	/**
	 * Returns {min, max}. With Global Extents cleared, it returns the offsets from the last
	 * getSelectedSurveys call, which are -9999 for both ends if no selection has been processed.
	 */
	public double[] getLateralExtents(){
		if (enableGlobalExetnts.isSelected()){
			double[] l = {minX,maxX};
			return l;
		} else {
			double[] l = {minOffset,maxOffset};
			return l;
		}
	}
	
	/**
	 * Builds one pair per selected receiver or, failing that, one pair for the selected
	 * transmitter; with neither, the list is empty. In each pair, [0] holds the matching data with
	 * its transmitters, receivers and waveforms, and [1] holds those parameters without any data.
	 */
	public ArrayList<Survey[]> getSelectedSurveys(){
		ArrayList<Survey[]> selectedSurveys = new ArrayList<Survey[]>();
		
		if (selectedReceivers.size()>0){ // if there are selected receivers
			for (GenericReceiver selectedReceiver : selectedReceivers){
				Survey subSurvey = new Survey();
				Survey subSurveyParamtersOnly = new Survey();
				// Reset for each receiver, so after the loop the offsets and the non-global viewer
				// extents reflect the last receiver.
				minOffset = -9999;
				maxOffset = -9999;
				ArrayList<EMItem> data = analyticSurvey.dataTable.getAllItems();
				
				// Get the forward model if it is used
				EarthModel m = investigation.settings.earthLayering.getEarth(true);
				double thickness = -selectedReceiver.getPosition().getZ() + 1.0;
				m.getLayering().get(0).setThickness(thickness);
				// The same m reference is passed to both surveys' earth tables.
				subSurveyParamtersOnly.earthTable.addItem(m);
				int earthID = subSurvey.earthTable.addItem(m);
				
				// Create lists 
				for (EMItem i : data){
					FDDatatype d = (FDDatatype) i;
					// earthID is written on every data item in the loaded survey, matching or not,
					// so each one points at this sub-survey's earth entry.
					d.earthID = earthID;
					// An item matches when its receiver ID equals this receiver's and, if a
					// frequency is selected, its frequency ID equals that frequency's.
					boolean isCase = d.recID == selectedReceiver.getID();
					
					if (selectedFrequency != null){
						isCase = isCase && d.freqAmpID == selectedFrequency.getID();
					}
					
					if (isCase){
						
						/// Add the datatypes to the survey
						subSurvey.dataTable.addItem(d);
						subSurvey.transmitterTable.addItem(analyticSurvey.transmitterTable.getItem(d.transID));
						subSurvey.receiverTable.addItem(analyticSurvey.receiverTable.getItem(d.recID));
						subSurvey.waveformTable.addItem(analyticSurvey.waveformTable.getItem(d.freqAmpID));
						
						ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) analyticSurvey.transmitterTable.getItem(d.transID);
					
						subSurvey.transmitterTable.addItem(t);
						subSurvey.receiverTable.addItem(subSurvey.receiverTable.getItem(d.recID));
						subSurvey.waveformTable.addItem(subSurvey.waveformTable.getItem(d.freqAmpID));
						
						// table for viewing parameters only
						subSurveyParamtersOnly.transmitterTable.addItem(t);
						subSurveyParamtersOnly.receiverTable.addItem(subSurvey.receiverTable.getItem(d.recID));
						subSurveyParamtersOnly.waveformTable.addItem(subSurvey.waveformTable.getItem(d.freqAmpID));
						
						ElectricBipoleTransmitter trans = (ElectricBipoleTransmitter) subSurvey.transmitterTable.getItem(d.transID);
						
						// The first match replaces the -9999 marker at both ends. For example,
						// transmitter x values 500 then -200 give minOffset -200 and maxOffset
						// 500.
						minOffset = (minOffset == -9999) ? trans.getPosition().getX() : minOffset;
						maxOffset = (maxOffset == -9999) ? trans.getPosition().getX() : maxOffset;
						
						minOffset = Math.min(minOffset, trans.getPosition().getX()); 
						maxOffset = Math.max(maxOffset, trans.getPosition().getX()); 
					}
					
				}
				
				// Every viewer's grid gets the same extents: the whole survey's span when Global
				// Extents is selected, otherwise this receiver's transmitter span.
				for (Viewer c : investigation.settings.viewer.views){
					
					if (enableGlobalExetnts.isSelected()){
						c.grid.setLeftExtent(minX);
						c.grid.setRightExtent(maxX);
					} else {
						
						c.grid.setLeftExtent(minOffset);
						c.grid.setRightExtent(maxOffset);
					}
				}
				
				Survey[] surveys = {subSurvey,subSurveyParamtersOnly};
				selectedSurveys.add(surveys);
				
			}
			return selectedSurveys;
		} else if (selectedTransmitter != null){
			Survey subSurvey = new Survey();
			Survey subSurveyParamtersOnly = new Survey();
			
			ArrayList<EMItem> data = analyticSurvey.dataTable.getAllItems();
			// The fields, which getLateralExtents reads, take this transmitter's receiver extents.
			minOffset = -9999;
			maxOffset = -9999;
			
			
			
			for (EMItem i : data){
				FDDatatype d = (FDDatatype) i;
				// An item matches on the transmitter ID, narrowed to the selected frequency when
				// one is set.
				boolean isCase = d.transID == selectedTransmitter.getID();
				
				if (selectedFrequency != null){
					isCase = isCase && d.freqAmpID == selectedFrequency.getID();
				}
				
				if (isCase){
					subSurvey.dataTable.addItem(d);
					subSurvey.transmitterTable.addItem(analyticSurvey.transmitterTable.getItem(d.transID));
					subSurvey.receiverTable.addItem(analyticSurvey.receiverTable.getItem(d.recID));
					subSurvey.waveformTable.addItem(analyticSurvey.waveformTable.getItem(d.freqAmpID));
					
					subSurveyParamtersOnly.transmitterTable.addItem(analyticSurvey.transmitterTable.getItem(d.transID));
					subSurveyParamtersOnly.receiverTable.addItem(analyticSurvey.receiverTable.getItem(d.recID));
					subSurveyParamtersOnly.waveformTable.addItem(analyticSurvey.waveformTable.getItem(d.freqAmpID));
					
					GenericReceiver rec = (GenericReceiver) analyticSurvey.receiverTable.getItem(d.recID);
					minOffset = (minOffset == -9999) ? rec.getPosition().getX() : minOffset;
					maxOffset = (maxOffset == -9999) ? rec.getPosition().getX() : maxOffset;
					
					minOffset = Math.min(minOffset, rec.getPosition().getX()); 
					maxOffset = Math.max(maxOffset, rec.getPosition().getX()); 
					
				}
				
			}
			
			// The depth is 51 more than the transmitter's: for example, z = -1000 gives 1051. That
			// value goes to the layering editor's ocean thickness as well as the model's first
			// layer. Only subSurvey receives this earth model.
			EarthModel m = investigation.settings.earthLayering.getEarth(true);
			double thickness = -selectedTransmitter.getPosition().getZ() + 51.0;
			investigation.settings.earthLayering.setOceanThickness(true, thickness);
			m.getLayering().get(0).setThickness(thickness);
			subSurvey.earthTable.addItem(m);
			
			for (Viewer c : investigation.settings.viewer.views){
				
				if (enableGlobalExetnts.isSelected()){
					c.grid.setLeftExtent(minX);
					c.grid.setRightExtent(maxX);
				} else {
					
					c.grid.setLeftExtent(minOffset);
					c.grid.setRightExtent(maxOffset);
				}
			}
			
			Survey[] surveys = {subSurvey,subSurveyParamtersOnly};
			selectedSurveys.add(surveys);
			return selectedSurveys;
		}
		else {
			
			// With no selection, the list is empty and viewer extents are left unchanged.
			return selectedSurveys;
		} 
		
	}
}
