package Algorithm;

import FDData.FDDatatable;

import Survey.SurveyConfiguration;
import Survey.Survey;

import java.io.File;
import java.util.ArrayList;

/**
 * A forward modelling program: given a survey and the ids to model, its execution thread runs the
 * program in the execution directory and puts the fields into survey.dataTable.
 */
public interface Algorithm {
	String getName();

	int getType();

	void setSurvey(Survey s);

	void setConfiguration(SurveyConfiguration c);

	void setFDDatatable(FDDatatable table);

	void setExecutionDirectory(File dir);

	ArrayList<File> getAlgorithmFiles();

	void writeInputFile(File directory);

	Thread getExecutionThread();

	void importData(ArrayList<File> outputFiles);

	ArrayList<String> getAlgorithmOutputFilenames();
}
