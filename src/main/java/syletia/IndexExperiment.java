/*
 * Sets up a test experiment. The constructor opens a test database connection, reads the work
 * folder from a Spring context bean, and builds shared structures over that database with a Bing
 * cache. Cognems are split into a train list and a search list. trainModel runs the train list
 * through the modeler, fits a regression model on the resulting samples and saves it.
 * modelSearchQueriesTo runs the search list the same way and saves the group report. searchCognems
 * starts null, so setTrainAndSearchData or setSearchCognems must run before modelSearchQueriesTo,
 * and close releases the connection at the end.
 */
package syletia;

import ComplexModel.AnyAreaFilter;
import ComplexModel.AreaFilter;

import cognems.Cognema_Tokenized;
import cognems.CognemsFilter;

import dbPackage.ContentDBFunc;

import decision.RegressModel;
import decision.Sample;

import environment.FoldersProvider;

import ir.CacheDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import modeling.CommonStructures;
import modeling.SessionOptions;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import report.RUnit;
import report.ReportWithStats;
import report.SessionContainer;
import report.XMLReportManager;

public class IndexExperiment {
	
	private static final Logger LOG = LoggerFactory.getLogger(IndexExperiment.class);

	private ContentDBFunc cdb;
	public CommonStructures structs;
	public final File workFolder;
	private File modelFile;
	public RegressModel model;
	public File indexFile;
	private SessionContainer modelContainer;
	private SessionContainer preprocessedQueriesContainer;
	private Index index;

	private List<Cognema_Tokenized> trainCognems;
	private List<Cognema_Tokenized> searchCognems;

	String dataDescription = "no details";
		
	public List<Cognema_Tokenized> getSearchCognems() {
		return searchCognems;
	}

	public List<Cognema_Tokenized> getTrainCognems() {
		return trainCognems;
	}

	/**
	 * A failure in createForTest is only logged, which leaves cdb null; close checks for that
	 * case.
	 */
	public IndexExperiment() throws SQLException {
		try {
			cdb = ContentDBFunc.createForTest();
		} catch (SQLException ex) {
			LOG.error(ex.toString());
		}

		ClassPathXmlApplicationContext context =
				new ClassPathXmlApplicationContext("SpringModules.xml");
	
		FoldersProvider fProvider =
				(FoldersProvider) context.getBean("testFolderSettings");
		workFolder=fProvider.getWorkFolder();

		structs = CommonStructures.create(cdb, CacheDB.forBing(cdb));
	}
	
	public void close() {
		if (cdb!=null)
			cdb.closeConnection();
	}

	/**
	 * Copies into a new list, so later changes to the caller's list, or to the backing list when a
	 * subList view is passed, do not reach the stored cognems.
	 */
	public void setTrainCognems(List<Cognema_Tokenized> cognems) {
		trainCognems = new ArrayList<>();
		trainCognems.addAll(cognems);
	}

	public void setSearchCognems(List<Cognema_Tokenized> cognems) {
		searchCognems = new ArrayList<>();
		searchCognems.addAll(cognems);
	}

	/**
	 * indexFile is set only after Index.read succeeds, so a failed read leaves both fields
	 * unchanged.
	 */
	public void loadIndex(@NotNull File file) throws IOException, ClassNotFoundException {
		index = Index.read(file);
		indexFile = file;
	}

	@NotNull
	private List<ReportWithStats> readSearchData(SessionContainer container) throws IOException {
		XMLReportManager rep = new XMLReportManager(container);
		return rep.readGroupReport();
	}
	
	@NotNull
	public List<ReportWithStats> modelSearchQueriesTo(@NotNull SessionContainer container) throws IOException, InterruptedException {				
		AreaFilter aFilter = new AnyAreaFilter();
		// The same AnyAreaFilter builds the queries and the session options, so both accept every
		// area.
		List<ModelingQuery> searchQueries = ModelingQuery.create(searchCognems, aFilter, structs.getCognViews());
				
		List<ReportWithStats> reports = ModelEvalCycle.preprocessQueriesByModeler(searchQueries,  
				SessionOptions.forUnknown_nearest(aFilter, true), 
				structs, container, false, dataDescription);		
		// The reports go to the same container the modeler wrote into, where readSearchData can
		// read them back.
		XMLReportManager repManager = new XMLReportManager(container);
		repManager.saveGroupReport(reports);
		return reports;
	}

	/**
	 * model and modelFile are assigned only after restore returns, so a failed restore keeps the
	 * previous model.
	 */
	void readModelFromFile(@NotNull File f) throws FileNotFoundException,
			IOException, Exception {
		model = RegressModel.restore(f);
		modelFile = f;
	}


	public void trainModel(@NotNull List<Cognema_Tokenized> trainCognems, @NotNull SessionContainer modelContainer) throws IOException, Exception {				
		AreaFilter aFilter = new AnyAreaFilter();
		List<ModelingQuery> trainQueries = ModelingQuery.create(trainCognems, aFilter, structs.getCognViews());
		List<ReportWithStats> trainReports = ModelEvalCycle.preprocessQueriesByModeler(trainQueries,  
				SessionOptions.forUnknown_nearest(aFilter, true), structs, modelContainer, false, dataDescription);
		LOG.info("Train reports:");
		for(ReportWithStats r:trainReports) {
			LOG.info("Query: {}", r.getCognInfo().getSense());
			for (RUnit unit:r.getUnits()) {
				// Only units whose getSuit is true are logged, so a query with no suitable units
				// logs just its sense.
				if (unit.getSuit()) {
					LOG.info("Positive unit: {}", unit.toString());
				}	
			}
		}
		Set<Sample> trainSet = Sample.createEvalOrTrainSet(trainReports);
		// A null sample set becomes an unchecked exception before any model is created or saved.
		if (trainSet==null) {
			throw new RuntimeException("Null trainSet");			
		}
		model = RegressModel.create(trainSet);
		this.modelContainer = modelContainer;
		// The file name is fixed, so each training into the same session folder replaces the
		// previous model file.
		modelFile = new File(modelContainer.getSessionFolder(), "life50model.csv");
		model.save(modelFile);
		LOG.info("Model saved at {}", modelFile);
	}

	public Index getIndex() {
		return index;
	}

	public CommonStructures getStructs() {
		return structs;
	}

	public void setTrainAndSearchData(CognemsFilter cognFilter, float trainFactor) {
		List<Cognema_Tokenized> data = cognFilter.filter(structs.getCognViews().getTokenized().values());
		// A set of 20 or more cognems passes this check, and fewer throws.
		if (data.size()<20)
			throw new RuntimeException("Count of cognems less 20: "+data.size());
		// The cast truncates. With 50 cognems and trainFactor 0.75, middle is 37, so items 0–36
		// are for training and 37–49 are for search. A factor above 1 or below 0 puts middle out
		// of range, and subList throws.
		int middle = (int)(data.size()*trainFactor);
		setTrainCognems(data.subList(0, middle));
		setSearchCognems(data.subList(middle, data.size()));
	}



}
