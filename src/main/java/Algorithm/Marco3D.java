/*
 * Connects an external 3D modelling program to the survey framework. The setters store the survey,
 * configuration and execution directory, and these must be set before the thread from
 * getExecutionThread runs. That thread's runnable works in a fixed order: it copies the platform
 * binary into the execution directory, writes Marco.cfl from the identifiers in the configuration,
 * and runs the binary there. It then parses Marco.out into a new survey.dataTable. Input and
 * output use the same order for frequencies, transmitters and receivers, so the rows read back
 * match what was written.
 */
package Algorithm;

import DataStructures.Complex;
import DataStructures.Point3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import Execution.FileExecution;

import FDData.EHVector;
import FDData.FDDatatable;
import FDData.FDDatatype;
import FDData.FDVector;

import File.CopyUtils;

import Receiver.GenericReceiver;

import Survey.SurveyConfiguration;
import Survey.Survey;

import SystemsAnalyst.SystemsAnalyst;

import Text.Text;

import Transmitter.ElectricBipoleTransmitter;

import Waveform.FrequencyAmplitudePair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class Marco3D implements Algorithm {
	/**
	 * writeInputFile and importData look up survey items by the identifiers in configuration, so
	 * both fields must be set before either method runs.
	 */
	Survey survey;
	SurveyConfiguration configuration;
	FDDatatable table;
	File executionDirectory;

	@Override
	public String getName() {
		return "Marco";
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void setSurvey(Survey s) {
		this.survey = s;
	}

	@Override
	public void setConfiguration(SurveyConfiguration c) {
		this.configuration = c;
	}
	
	@Override
	public void setFDDatatable(FDDatatable table) {
		this.table = table;
	}	
	
	@Override
	public void setExecutionDirectory(File dir) {
		this.executionDirectory = dir;
	}	
	
	@Override
	public ArrayList<File> getAlgorithmFiles() {
		ArrayList<File> files = new ArrayList<File>();
		files.add(new File("./Algorithms/MARCO")); //A directory
		return files;
	}
	
	/**
	 * A SystemsAnalyst OS code of 1, or any unrecognised code, gives the Linux name, 2 gives the
	 * Mac name and 0 gives the Windows name. The same name is used for the copy source, the copy
	 * target and the executed file.
	 */
	public String getAlgorithmFilename() {
		if (SystemsAnalyst.getOSType() == 1) {
			return "MARCO_LINUX";
		} else if (SystemsAnalyst.getOSType() == 2) {
			return "MARCO_MAC";
		} else if (SystemsAnalyst.getOSType() == 0) {
			return "MARCO_WINDOWS.EXE";
		} else {
			return "MARCO_LINUX";
		}
	}

	/**
	 * Every section is built as a string first and written only at the end, in the fixed order
	 * below. If building throws, Marco.cfl is left created but empty and the exception is thrown
	 * on as unchecked, so the run stops before the program is executed.
	 */
	@Override
	public void writeInputFile(File directory) {
		// The file name is fixed, so each call overwrites any Marco.cfl already in the directory.
		File outputFile = new File(directory.getAbsolutePath() + "/" + "Marco.cfl");
		try (BufferedWriter out = new BufferedWriter(new FileWriter(outputFile))) {
			// The order of these lists sets the 1-based numbering written into the file and the
			// row order importData expects when reading results back.
			ArrayList<Integer> receiverIdentifiers = configuration.receiverIdentifiers;
			ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
			ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
			EarthModel earth = (EarthModel) survey.earthTable.getItem(configuration.earthModelID);
			
			String header = "CSEMoMatic Automatic 3D IE MCSEM GENERATED\n";
			String domain = "2	3	1	0\n";
			// A line follows for each frequency pair, holding the frequency and then the
			// amplitude, separated by a tab.
			String frequencies = frequencyAmplitudePairs.size() + "\n";
			String frequencyProperties = "";
			// Each transmitter is written as exactly two endpoints, taken from the first two
			// entries of getTransmitterEnds. Fewer entries throw and abort the file.
			String transmitters = "2\t" + 1 + "\t" + transmitterIdentifiers.size() + "\t" + 2 + "\n";
			String transmitterProperties = "";
			String electricReceiversHeader = (receiverIdentifiers.size() * 3) + "	" + 3 + "	" + 0 + "	" + 1 + "\n";
			String electricReceiversProperties = "";
			String magneticReceiversHeader = (receiverIdentifiers.size()) + "	" + 1 + "	" + 0 + "	" + 1 + "\n";
			String magneticReceiversProperties = "";
			String eventsHeader = (2 * transmitterIdentifiers.size()) + "\n";
			String eventsProperties = "";
			// Math.max leaves the body count unchanged because a list size is never negative. The
			// third field is layers plus bodies, which equals the number of lithology lines
			// written below.
			String earthHeader = earth.getLayering().size() + "	" + Math.max(0,earth.bodies.size()) + "	" + (earth.getLayering().size() + earth.bodies.size()) + "	" + 0.0d + "\n";
			String lithologies = "";
			String layerProperties = "";
			// The first field is 1 when the model has no bodies and 2 otherwise.
			String bodyHeader = ((earth.bodies.size() == 0) ? "1" : "2") + "	" + 1 + "	" + 10 + "\n";
			String bodyProperties = "";
			
			
			for (int id : frequencyAmplitudePairs) {
				FrequencyAmplitudePair p = (FrequencyAmplitudePair) survey.waveformTable.getItem(id);
				frequencyProperties += p.getFrequency() + "\t" + p.getAmplitude() + "\n";
			}
			for (int id : transmitterIdentifiers) {
				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) survey.transmitterTable.getItem(id);
				ArrayList<Point3D> ends = t.getTransmitterEnds();
				Point3D start = ends.get(0);
				Point3D end = ends.get(1);
				transmitterProperties += "2\n";
				transmitterProperties += start.getX() + "	" + start.getY() + "	" + start.getZ() + "\n";
				transmitterProperties += end.getX() + "	" + end.getY() + "	" + end.getZ() + "\n";
			}
			for (int id : receiverIdentifiers) {
				GenericReceiver r = (GenericReceiver) survey.receiverTable.getItem(id);
				Point3D p = r.getPosition();
				// Each receiver becomes six electric points, half a unit either side of its
				// position along x, then y, then z, in that order.
				electricReceiversProperties += (p.getX() + 0.5) + "	" + p.getY() + "	" + (p.getZ()) + "\n";
				electricReceiversProperties += (p.getX() - 0.5) + "	" + p.getY() + "	" + (p.getZ()) + "\n";
				electricReceiversProperties += (p.getX()) + "	" + (p.getY() + 0.5) + "	" + (p.getZ()) + "\n";
				electricReceiversProperties += (p.getX()) + "	" + (p.getY() - 0.5) + "	" + (p.getZ()) + "\n";
				electricReceiversProperties += (p.getX()) + "	" + p.getY() + "	" + (p.getZ() + 0.5) + "\n";
				electricReceiversProperties += (p.getX()) + "	" + p.getY() + "	" + (p.getZ() - 0.5) + "\n";
				magneticReceiversProperties += (p.getX()) + "	" + p.getY() + "	" + (p.getZ()) + "	" + 1.0 + "\n";
			}
			// Each transmitter number, counted from 1 in list order, is paired with 1 and with 2.
			// With two transmitters the header reads 4 and the lines are 1 1, 1 2, 2 1, 2 2.
			for (int t = 1; t <= transmitterIdentifiers.size(); t++) {
				for (int r = 1; r <= 2; r++) {
					eventsProperties += t + "	" + r + "\n";
				}
			}
			// i is not reset between the two loops, so bodies continue the layer numbering. With
			// three layers the first body gets index 4, matching the position of its line in the
			// lithologies block.
			int i = 1;
			for (Layer l : earth.getLayering()) {
				lithologies += l.getResistivity() + "\t" + (-1) + "\t" + 1 + "\t" + 1 + "\t" + 0 + "\t" + 0 + "\t" + 1 + "\n";
				// A half-space layer gets only its index; every other layer gets its index and its
				// thickness.
				layerProperties += i + ((l.isHalfspace()) ? "\n" : ("\t" + l.getThickness() + "\n"));
				i++;
			}
			for (EarthBody b : earth.bodies) {
				// Prints each body to standard output while the file is built; this does not
				// change what is written.
				System.out.println(b);
				lithologies += b.getResistivity() + "\t" + ("-1") + "\t" + 1 + "\t" + 1 + "\t" + 0 + "\t" + 0 + "\t" + 1 + "\n";
				bodyProperties += i +  "\t" + b.centreX + "\t" + b.centreY + "\t" + b.topZ + "\n";
				bodyProperties += b.dimension.getX() + "\t" + b.dimension.getY() + "\t" + b.dimension.getZ() + "\n";
				bodyProperties += 10 + "\t" + 10 + "\t" + 10 + "\n";
				i++;
			}
			
			out.write(header);
			out.write(domain);
			out.write(frequencies);
			out.write(frequencyProperties);
			out.write(transmitters);
			out.write(transmitterProperties);
			out.write(electricReceiversHeader);
			out.write(electricReceiversProperties);
			out.write(magneticReceiversHeader);
			out.write(magneticReceiversProperties);
			out.write(eventsHeader);
			out.write(eventsProperties);
			out.write(earthHeader);
			out.write(lithologies);
			out.write(layerProperties);
			out.write(bodyHeader);
			out.write(bodyProperties);
			out.close();
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Set by the first run and never cleared in this class, so every later run of a thread from
	 * this instance does nothing.
	 */
	boolean isRunning = false;
	public int OS = SystemsAnalyst.getOSType();
	/**
	 * As an inner class, the runnable uses the enclosing instance's fields, so every thread shares
	 * one directory, configuration and isRunning flag. The binary and Marco.cfl must exist before
	 * execution, and Marco.out is read as soon as runProcess returns.
	 */
	public class Marco3DRuntime implements Runnable {

		@Override
		public void run() {
			if (!isRunning) {
				isRunning = true;
				initialiseExecutionDirectory();
				writeInputFile(executionDirectory);
				String executionFile = getAlgorithmFilename();
				executeProgram(new File(executionDirectory.getPath() + "/" + executionFile), executionDirectory); //Execute MARCO
				ArrayList<File> outputFiles = new ArrayList<File>();
				outputFiles.add(new File(executionDirectory.getPath() + "/" + "Marco.out"));
				importData(outputFiles);
			}
		}
		
	}
	
	/**
	 * The working directory is the one where Marco.cfl is written and Marco.out is later read.
	 */
	private void executeProgram(File exe, File cwd) {
		FileExecution.runProcess(exe, cwd);
	}
	
	/**
	 * The binary is copied only when absent, so a binary already in the directory is kept as it
	 * is. A failed copy is thrown on as unchecked, so the run stops there.
	 */
	public void initialiseExecutionDirectory() {
		try {
			if (!new File(executionDirectory.getPath() + "/" + getAlgorithmFilename()).exists()) {
				// The source is the platform binary inside the directory that getAlgorithmFiles
				// reports.
				CopyUtils.copyFile(new File("./Algorithms/MARCO/" + getAlgorithmFilename()), new File(executionDirectory.getPath() + "/" +  getAlgorithmFilename()));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public Thread getExecutionThread() {
		// Each call returns a new, unstarted thread that the caller must start.
		return new Thread(new Marco3DRuntime());
	}

	@Override
	public void importData(ArrayList<File> outputFiles) {
		// Each file that parses through to the table assignment replaces survey.dataTable, so with
		// several files the last such file wins. run passes only Marco.out.
		for (File f : outputFiles) {
			try (BufferedReader in = new BufferedReader(new FileReader(f))) {
				ArrayList<Integer> receiverIdentifiers = configuration.receiverIdentifiers;
				ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
				ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
				EarthModel earth = (EarthModel) survey.earthTable.getItem(configuration.earthModelID);
				
				// One row per receiver, transmitter and frequency combination. Columns 0 to 3 hold
				// the receiver, transmitter, frequency-pair and earth-model identifiers. Columns 4
				// to 9 hold the electric real and imaginary parts, alternating for x, y and z, and
				// columns 10 to 15 hold the same for the magnetic field.
				double[][] data = new double[receiverIdentifiers.size() * transmitterIdentifiers.size() * frequencyAmplitudePairs.size()][16];
				int r, t, freq;
				String line;
				int transIndex = 0;
				int recIndex = 0;
				int freqIndex = 0;

				// For each transmitter, eight blocks are read in a fixed order: electric in-phase,
				// electric quadrature, then three magnetic pairs that fill the Hz, Hx and Hy
				// columns in that order. Each block is found by scanning to its marker line and
				// skipping eight lines. If a marker is missing, readLine returns null, contains
				// throws, and the catch prints the trace without replacing the table.
				for (int transmitterID : transmitterIdentifiers) {
					t = transmitterID;
					
					//Find Real Electrics
					while (!((line = in.readLine()).contains("INPHASE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						// The three lines per receiver are the x, y and z components, stored in
						// real-part columns 4, 6 and 8.
						for (int i = 0; i < 3; i++) {
							line = in.readLine();
							// Values start at position 4 of the split line, one per frequency, in
							// the configuration's order.
							ArrayList<Double> s = Text.split(line);
							for (int freqID : frequencyAmplitudePairs) {
								freq = freqID;
								// indexOf returns the first match, so a repeated frequency
								// identifier reuses the first occurrence's row and column.
								freqIndex = frequencyAmplitudePairs.indexOf(freqID);
								// Rows are ordered by frequency, then transmitter, then receiver.
								// With 2 receivers, 3 transmitters and 2 frequencies, receiver
								// index 1, transmitter index 2 and frequency index 1 give 1 + 2*2
								// + 1*3*2 = 11, the last of 12 rows.
								int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
								// Identifier columns are filled once per row, on the first
								// component line of the in-phase electric block. Later blocks only
								// add field values.
								if (i == 0) {
									data[index][0] = r;
									data[index][1] = t;
									data[index][2] = freq;
									data[index][3] = configuration.earthModelID;
								}
								data[index][4 + i*2] = s.get(4 + freqIndex);
							}
						}
						recIndex++;
					}
					recIndex = 0;	

					//Find Imag Electrics
					while (!((line = in.readLine()).contains("QUADRATURE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						for (int i = 0; i < 3; i++) {
							line = in.readLine();
							ArrayList<Double> s = Text.split(line);
							for (int freqID : frequencyAmplitudePairs) {
								freq = freqID;
								freqIndex = frequencyAmplitudePairs.indexOf(freqID);
								int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
								// Quadrature values go to the odd columns 5, 7 and 9, beside their
								// in-phase parts.
								data[index][4 + i*2 + 1] = s.get(4 + freqIndex);
							}
						}
						recIndex++;
					}
					recIndex = 0;	
					
					//Find Real Magnetics
					while (!((line = in.readLine()).contains("INPHASE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						// Magnetic blocks have one line per receiver rather than three.
						line = in.readLine();
						ArrayList<Double> s = Text.split(line);
						for (int freqID : frequencyAmplitudePairs) {
							freq = freqID;
							freqIndex = frequencyAmplitudePairs.indexOf(freqID);
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
							data[index][14] = s.get(4 + freqIndex);
						}
						recIndex++;
					}
					recIndex = 0;	
					
					
					//Find Imag Magnetics					
					while (!((line = in.readLine()).contains("QUADRATURE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						line = in.readLine();
						ArrayList<Double> s = Text.split(line);
						for (int freqID : frequencyAmplitudePairs) {
							freq = freqID;
							freqIndex = frequencyAmplitudePairs.indexOf(freqID);
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
							data[index][15] = s.get(4 + freqIndex);
						}
						recIndex++;
					}
					recIndex = 0;					
					
					//Find Real Magnetics
					while (!((line = in.readLine()).contains("INPHASE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						line = in.readLine();
						ArrayList<Double> s = Text.split(line);
						for (int freqID : frequencyAmplitudePairs) {
							freq = freqID;
							freqIndex = frequencyAmplitudePairs.indexOf(freqID);
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
							data[index][10] = s.get(4 + freqIndex);
						}
						recIndex++;
					}
					recIndex = 0;					
					
					//Find Imag Magnetics
					while (!((line = in.readLine()).contains("QUADRATURE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						line = in.readLine();
						ArrayList<Double> s = Text.split(line);
						for (int freqID : frequencyAmplitudePairs) {
							freq = freqID;
							freqIndex = frequencyAmplitudePairs.indexOf(freqID);
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
							data[index][11] = s.get(4 + freqIndex);
						}
						recIndex++;
					}
					recIndex = 0;	
					
					//Find Real Magnetics
					while (!((line = in.readLine()).contains("INPHASE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						line = in.readLine();
						ArrayList<Double> s = Text.split(line);
						for (int freqID : frequencyAmplitudePairs) {
							freq = freqID;
							freqIndex = frequencyAmplitudePairs.indexOf(freqID);
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
							data[index][12] = s.get(4 + freqIndex);
						}
						recIndex++;
					}
					recIndex = 0;					
					
					//Find Imag Magnetics
					while (!((line = in.readLine()).contains("QUADRATURE RESPONSE"))){}
					for (int i = 0; i < 8; i++) {in.readLine();}
					for (int receiverID : receiverIdentifiers) {
						r = receiverID;
						line = in.readLine();
						ArrayList<Double> s = Text.split(line);
						for (int freqID : frequencyAmplitudePairs) {
							freq = freqID;
							freqIndex = frequencyAmplitudePairs.indexOf(freqID);
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + (freqIndex * transmitterIdentifiers.size() * receiverIdentifiers.size());
							data[index][13] = s.get(4 + freqIndex);
						}
						recIndex++;
					}
					recIndex = 0;
					// The receiver position resets after every block, while the transmitter
					// position advances only after all eight blocks for this transmitter are read.
					transIndex++;
				}
			
				// The table is replaced only after the whole file has been read, so a read failure
				// keeps the previous table. A failure while converting rows below leaves a partly
				// filled new table.
				survey.dataTable = new FDDatatable();
				for (double[] row : data) {
					FDDatatype d = new FDDatatype((int)row[0], (int)row[1], (int)row[2], (int)row[3]);
					Complex Ex = new Complex(row[4], row[5]);
					Complex Ey = new Complex(row[6], row[7]);
					Complex Ez = new Complex(row[8], row[9]);
					// Magnetic values are divided by 1e9, while electric values are stored as
					// read. Each row becomes one datum with these fields as its primary field.
					Complex Hx = new Complex(row[10]/1.e9, row[11]/1.e9);
					Complex Hy = new Complex(row[12]/1.e9, row[13]/1.e9);
					Complex Hz = new Complex(row[14]/1.e9, row[15]/1.e9);					
					FDVector E = new FDVector(Ex, Ey, Ez);
					FDVector H = new FDVector(Hx, Hy, Hz);
					d.field.primary = new EHVector(E, H);
					survey.dataTable.addItem(d);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ArrayList<String> getAlgorithmOutputFilenames() {
		return null;
	}


}
