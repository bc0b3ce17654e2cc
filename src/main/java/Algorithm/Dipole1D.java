package Algorithm;

import DataStructures.Complex;
import DataStructures.Point3D;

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
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Runs the external Dipole1D program (1D layered earth). It puts the platform binary in the
 * execution directory, writes the run file and runs the program there, and parses its output into
 * survey.dataTable. Piped, the run file goes to the program's standard input and the output is
 * read from its standard output; otherwise the program reads RUNFILE in the execution directory
 * and writes the output file the run file names.
 */
public class Dipole1D implements Algorithm {
	public static final String RUN_FILENAME = "RUNFILE";
	public static final String OUTPUT_FILENAME = "Dipole1D.out";

	Survey survey;
	SurveyConfiguration configuration;
	FDDatatable table;
	File executionDirectory;
	boolean piped;

	public Dipole1D(boolean piped) {
		this.piped = piped;
	}

	@Override
	public String getName() {
		return piped ? "Dipole1D (Piped Input)" : "Dipole1D";
	}

	@Override
	public int getType() {
		return piped ? 3 : 2;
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
		files.add(new File("./Algorithms/DIPOLE1D")); //A directory
		return files;
	}

	/**
	 * Any OS type other than 0, 1 or 2 falls back to the Linux binary. The returned name must
	 * exist under ./Algorithms/DIPOLE1D, because initialiseExecutionDirectory copies it from there.
	 */
	public String getAlgorithmFilename() {
		if (SystemsAnalyst.getOSType() == 1) {
			return "DIPOLE1D_LINUX";
		} else if (SystemsAnalyst.getOSType() == 2) {
			return "DIPOLE1D_MAC";
		} else if (SystemsAnalyst.getOSType() == 0) {
			return "DIPOLE1D_WINDOWS.EXE";
		} else {
			return "DIPOLE1D_LINUX";
		}
	}

	/**
	 * The run file for the configured survey. The program takes one dipole length for every
	 * transmitter, so the first transmitter's length is written. Layers are given by the z of their
	 * tops: 0 for the water, then minus the summed thicknesses above each one.
	 */
	public String getRunFile() {
		ArrayList<Integer> receiverIdentifiers = configuration.receiverIdentifiers;
		ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
		ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
		EarthModel earth = (EarthModel) survey.earthTable.getItem(configuration.earthModelID);

		ElectricBipoleTransmitter first = (ElectricBipoleTransmitter) survey.transmitterTable.getItem(transmitterIdentifiers.get(0));
		String header = "Version: DIPOLE1D_1.0\n" + "Output Filename: " + OUTPUT_FILENAME + "\n" + "Dipole Length: " + first.getLength() + "\n";
		String transmitters = "# TRANSMITTERS: " + transmitterIdentifiers.size() + "\n";
		String frequencies = "# FREQUENCIES: " + frequencyAmplitudePairs.size() + "\n";
		String layers = "# LAYERS: " + earth.getLayering().size() + "\n";
		String receivers = "# RECEIVERS: " + receiverIdentifiers.size() + "\n";

		for (int id : transmitterIdentifiers) {
			ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) survey.transmitterTable.getItem(id);
			Point3D p = t.getPosition();
			// Rotation is the azimuth (inclination), dip the declination, both in degrees.
			transmitters += p.getX() + "\t" + p.getY() + "\t" + p.getZ() + "\t" + t.getOrientation().inclination + "\t" + t.getOrientation().declination + "\n";
		}
		for (int id : frequencyAmplitudePairs) {
			FrequencyAmplitudePair p = (FrequencyAmplitudePair) survey.waveformTable.getItem(id);
			frequencies += p.getFrequency() + "\n";
		}
		double top = 0;
		for (Layer l : earth.getLayering()) {
			layers += top + "\t" + l.getResistivity() + "\n";
			top -= l.getThickness();
		}
		for (int id : receiverIdentifiers) {
			Point3D p = ((GenericReceiver) survey.receiverTable.getItem(id)).getPosition();
			receivers += p.getX() + "\t" + p.getY() + "\t" + p.getZ() + "\n";
		}
		return header + transmitters + frequencies + layers + receivers;
	}

	/**
	 * Writes RUNFILE in directory. If building the run file throws, no file is written and the
	 * exception is thrown on as unchecked, so the run stops before the program is executed.
	 */
	@Override
	public void writeInputFile(File directory) {
		try {
			String runFile = getRunFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(new File(directory, RUN_FILENAME)));
			out.write(runFile);
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public class Dipole1DRuntime implements Runnable {

		@Override
		public void run() {
			initialiseExecutionDirectory();
			File exe = new File(executionDirectory.getPath() + "/" + getAlgorithmFilename());
			// Files left by an earlier run must not be read as this run's: a RUNFILE in the
			// directory would also stop the program reading its standard input.
			new File(executionDirectory, RUN_FILENAME).delete();
			new File(executionDirectory, OUTPUT_FILENAME).delete();
			if (piped) {
				try {
					String output = FileExecution.runProcess(exe, executionDirectory, getRunFile());
					importData(new BufferedReader(new StringReader(output)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				writeInputFile(executionDirectory);
				FileExecution.runProcess(exe, executionDirectory);
				ArrayList<File> outputFiles = new ArrayList<File>();
				outputFiles.add(new File(executionDirectory, OUTPUT_FILENAME));
				importData(outputFiles);
			}
		}
	}

	/**
	 * The binary is copied only when absent, so a binary already in the directory is kept as it
	 * is. A failed copy is thrown on as unchecked, so the run stops there.
	 */
	public void initialiseExecutionDirectory() {
		try {
			if (!new File(executionDirectory.getPath() + "/" + getAlgorithmFilename()).exists()) {
				CopyUtils.copyFile(new File("./Algorithms/DIPOLE1D/" + getAlgorithmFilename()), new File(executionDirectory.getPath() + "/" + getAlgorithmFilename()));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each call returns a new thread that has not been started.
	 */
	@Override
	public Thread getExecutionThread() {
		return new Thread(new Dipole1DRuntime());
	}

	/**
	 * Each file replaces survey.dataTable. On any exception the previous table stays.
	 */
	@Override
	public void importData(ArrayList<File> outputFiles) {
		for (File f : outputFiles) {
			try (BufferedReader in = new BufferedReader(new FileReader(f))) {
				importData(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the program's output: a "# DATA: N" line, then one row per transmitter, frequency and
	 * receiver (receiver fastest) of Ex Ey Ez Hx Hy Hz as real/imaginary pairs for unit current.
	 * Each field is scaled by its frequency's amplitude. The rows go into a new survey.dataTable,
	 * with receiver fastest, then transmitter, then frequency, as Marco3D orders them; the table is
	 * replaced only after the whole output has parsed.
	 */
	public void importData(BufferedReader in) throws IOException {
		ArrayList<Integer> receiverIdentifiers = configuration.receiverIdentifiers;
		ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
		ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
		int nR = receiverIdentifiers.size();
		int nT = transmitterIdentifiers.size();
		int nF = frequencyAmplitudePairs.size();

		String line = in.readLine();
		while (line != null && !line.trim().startsWith("# DATA")) {
			line = in.readLine();
		}
		if (line == null) {
			throw new IOException("No \"# DATA\" line in the Dipole1D output");
		}
		int count = (int) Math.round(Text.split(line.substring(line.indexOf(':') + 1)).get(0));
		if (count != nR * nT * nF) {
			throw new IOException("Dipole1D gave " + count + " rows where " + (nR * nT * nF) + " were expected");
		}

		FDDatatype[] rows = new FDDatatype[count];
		for (int t = 0; t < nT; t++) {
			for (int f = 0; f < nF; f++) {
				int freqID = frequencyAmplitudePairs.get(f);
				double amplitude = ((FrequencyAmplitudePair) survey.waveformTable.getItem(freqID)).getAmplitude();
				for (int r = 0; r < nR; r++) {
					line = in.readLine();
					if (line == null) {
						throw new IOException("The Dipole1D output ends after " + (t * nF * nR + f * nR + r) + " of " + count + " rows");
					}
					ArrayList<Double> s = Text.split(line);
					Complex[] c = new Complex[6];
					for (int i = 0; i < 6; i++) {
						c[i] = new Complex(amplitude * s.get(2 * i), amplitude * s.get(2 * i + 1));
					}
					FDDatatype d = new FDDatatype(receiverIdentifiers.get(r), transmitterIdentifiers.get(t), freqID, configuration.earthModelID);
					d.field.primary = new EHVector(new FDVector(c[0], c[1], c[2]), new FDVector(c[3], c[4], c[5]));
					rows[r + t * nR + f * nT * nR] = d;
				}
			}
		}

		survey.dataTable = new FDDatatable();
		for (FDDatatype d : rows) {
			survey.dataTable.addItem(d);
		}
	}

	/**
	 * The output file the program writes in the execution directory; none when piped.
	 */
	@Override
	public ArrayList<String> getAlgorithmOutputFilenames() {
		ArrayList<String> names = new ArrayList<String>();
		if (!piped) {
			names.add(OUTPUT_FILENAME);
		}
		return names;
	}
}
