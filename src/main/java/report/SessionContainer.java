/*
 * Manages one report session kept as a folder on disk. The static factories create or reopen that
 * folder, take its timestamp from a name like session_2020-01-02_10.20.30 (or use the current
 * time), and copy XSLT stylesheets into it from the work folder given by a Spring bean. Instance
 * methods then list the query and stats XML reports in the folder, count the queries that have
 * stats, and save, read or delete the slice XML and the regression model kept there. A blank
 * container has a null folder and a null time, so the methods that touch files need a container
 * from a factory.
 */
package report;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import decision.RegressModel;

import environment.FoldersProvider;

import ir.Cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import modeling.SessionOptions;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import utils.DateTime;
import utils.FileFuncs;
import utils.MyFuncs;

public class SessionContainer {

  private static final Logger LOG = LoggerFactory.getLogger(SessionContainer.class);
  /**
   * Root of every file path this container builds; null only for blank().
   */
  private final File sessionFolder;
  /**
   * Taken from the folder name by parseSessionDir, or the time the container was opened if the
   * name does not parse; null only for blank().
   */
  private final Timestamp time;
  private static final String MODEL_FILENAME = "model.csv";

  @Override
  public String toString() {
    // A blank container has no folder, so it is reported without touching the file system.
    if (sessionFolder==null) {
      return "Empty session";
    }
    try {
      return sessionFolder.getCanonicalPath();
    } catch (IOException ex) {
      LOG.error(ex.toString());
      return "Wrong session";
    }
  }

  /**
   * Placeholder with no folder or time; only toString copes with the null folder.
   */
  public static SessionContainer blank() {
    return new SessionContainer(null, null);
  }

  public static String sessionDir(Timestamp time) {
    return "session_" + DateTime.format(time.getTime());
  }

  /**
   * The folder name comes from sessionDir with the current time, so this is a new folder under
   * parentFolder, opened by initForPath, with the stylesheets copied in.
   */
  public static SessionContainer createForNow(@NotNull File parentFolder) throws IOException {
    Timestamp time = new Timestamp(System.currentTimeMillis());
    File sessionPath = new File(parentFolder, SessionContainer.sessionDir(time));
    SessionContainer cont = initForPath(sessionPath);
    cont.updateXSLT();
    return cont;
  }

  public static SessionContainer recreateNamed(@NotNull File sessionPath, boolean rewriteOld) throws IOException {
    // With rewriteOld, an existing folder is deleted with all its contents first; otherwise its
    // reports are kept and reopened.
    if (rewriteOld && sessionPath.exists()) {
      FileUtils.deleteDirectory(sessionPath);
    }
    SessionContainer cont = initForPath(sessionPath);
    cont.updateXSLT();
    return cont;
  }

  /**
   * Only entries whose names match this pattern are opened by fromFolder; other folders and files
   * in the parent are ignored.
   */
  public static final String sessionDirPattern = "session_(19|20)[0-9][0-9]-[0-1][0-9]-[0-3][0-9]_[0-2][0-9].[0-5][0-9].[0-5][0-9]";

  public static List<SessionContainer> fromFolder(File tempFolder) throws IOException {
    List<SessionContainer> sessions = Lists.newArrayList();
    File[] files = FileFuncs.getFiles(tempFolder, "");
    for (File file : files) {
      if (MyFuncs.agreeWithPattern(file.getName(), sessionDirPattern)) {
        // initForPath returns null when the entry is not a directory, and such entries are
        // skipped.
        SessionContainer s = SessionContainer.initForPath(file);
        if (s != null) {
          // Each found session gets fresh copies of the stylesheets before it is returned.
          s.updateXSLT();
          sessions.add(s);
        }
      }
    }
    return sessions;
  }

  public void updateXSLT() throws IOException {
    File xsltFolder = getXSLTFolder();
    // The three report stylesheets go to the session folder itself, and eval.xslt goes into each
    // entry whose name starts with eval_20.
    FileFuncs.copy("group.xslt", xsltFolder, sessionFolder);
    FileFuncs.copy("query.xslt", xsltFolder, sessionFolder);
    FileFuncs.copy("stats.xslt", xsltFolder, sessionFolder);
    File[] evals = sessionFolder.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith("eval_20");
      }
    });
    for (File eval : evals) {
      FileFuncs.copy("eval.xslt", xsltFolder, eval);
    }
  }

  /**
   * Builds a new Spring context from SpringModules.xml on every call, and closes it; the folder
   * comes from the "workFolderSettings" bean.
   */
  public static File getXSLTFolder() {
    // The try-with-resources closes the context as soon as the folder is read.
    try (ClassPathXmlApplicationContext springContext =
      new ClassPathXmlApplicationContext("SpringModules.xml")) {
      return ((FoldersProvider) springContext.getBean("workFolderSettings")).getWorkFolder();
    }
  }

  public void updateEvalXSLT() throws IOException {
    File[] evals = sessionFolder.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith("eval_20");
      }
    });
    // getXSLTFolder is called once per entry, so each iteration loads the Spring context again.
    for (File eval : evals) {
      FileFuncs.copy("eval.xslt", getXSLTFolder(), eval);
    }
  }

  private SessionContainer(File sessionFolder, Timestamp time) {
    this.sessionFolder = sessionFolder;
    this.time = time;
  }

  public static SessionContainer initForPath(@NotNull File path) throws IOException {
    // Gets the directory from createOrOpenDirectory; a null result or a non-directory path ends
    // with null and no container.
    File dir = FileFuncs.createOrOpenDirectory(path);
    if (dir==null || !dir.isDirectory())
      return null;
    Timestamp time = SessionContainer.parseSessionDir(dir.getName());
    // Folders made by recreateNamed can have any name; such folders still get a time, the current
    // one, and a warning.
    if (time==null) {
      LOG.warn("Can't parse time from session-dir {}", dir.getName());
      time = new Timestamp(System.currentTimeMillis());
    }
    return new SessionContainer(dir, time);
  }

  @Nullable
  public static Timestamp parseSessionDir(String dir) throws IllegalArgumentException {
    // Splitting on underscore, hyphen, dot and space turns session_2020-01-02_10.20.30 into
    // session, 2020, 01, 02, 10, 20, 30: seven tokens with session first.
    List<String> list = MyFuncs.separateTokens(dir, "_-. ", false);
    if (list.size() != 7 || !list.get(0).equals("session")) {
      return null;
    } else {
      try {
        Integer year = Integer.valueOf(list.get(1));
        Integer month = Integer.valueOf(list.get(2));
        Integer day = Integer.valueOf(list.get(3));
        Integer hour = Integer.valueOf(list.get(4));
        Integer min = Integer.valueOf(list.get(5));
        Integer sec = Integer.valueOf(list.get(6));
        // Numbers that parse but do not form a valid date and time give null, as do non-numeric
        // tokens, which are caught below.
        if (!DateTime.correctDate(year, month, day, hour, min, sec)) {
          return null;
        } else {
          return DateTime.newTimestamp(year, month, day, hour, min, sec);
        }
      } catch (Exception ex) {
        LOG.error("Wrong session directory: {}, Ex: {}", dir, ex.toString());
        return null;
      }
    }
  }

  public List<String> getXMLFileNames() {
    List<String> files = FileFuncs.getFileNames(sessionFolder, "xml");
    for (String name : files) {
      // Files that match none of the query_, stats_, group.xml or slice.xml forms are only logged;
      // the list returned is still every xml file name, unfiltered.
      if (!MyFuncs.agreeWithPattern(name, "query_[1-9]?[0-9]*_\\[[^\\[\\]]+\\]_\\[[^\\[\\]]+\\].xml") && !MyFuncs.agreeWithPattern(name, "stats_[1-9]?[0-9]*_\\[[^\\[\\]]+\\]_\\[[^\\[\\]]+\\].xml") && !name.equals("group.xml") && !name.equals("slice.xml")) {
        LOG.warn("unknown file [{}] in session folder [{}]", name, sessionFolder);
      }
    }

    return files;
  }

  public Set<File> reportFiles() {
    Set<File> queries = Sets.newHashSet();
    for (String file : getXMLFileNames()) {
      // Keeps names like query_12_[a]_[b].xml: a number, then two bracketed parts that hold no
      // brackets themselves.
      if (MyFuncs.agreeWithPattern(file, "query_[1-9]?[0-9]*_\\[[^\\[\\]]+\\]_\\[[^\\[\\]]+\\].xml")) {
        queries.add(new File(sessionFolder, file));
      }
    }
    return queries;
  }

  public Set<File> statsFiles() throws IOException {
    Set<File> stats = Sets.newHashSet();
    for (String file : getXMLFileNames()) {
      if (MyFuncs.agreeWithPattern(file, "stats_[1-9]?[0-9]*_\\[[^\\[\\]]+\\]_\\[[^\\[\\]]+\\].xml")) {
        stats.add(new File(sessionFolder.getCanonicalPath() + "/" + file));
      }
    }
    return stats;
  }

  /**
   * Counts query reports whose stats file name, derived by XMLReportManager.statsFilename, is
   * among the stats files present; an IOException from statsFiles becomes a RuntimeException.
   */
  public Integer statsReadyCount() {
    Set<String> statsNames;
    try {
      statsNames = getNames(statsFiles());
    } catch (IOException ex) {
      LOG.error(ex.toString());
      throw new RuntimeException(ex);
    }
    Integer withStats = 0;
    for (String q : getNames(reportFiles())) {
      if (statsNames.contains(XMLReportManager.statsFilename(q))) {
        ++withStats;
      }
    }
    return withStats;
  }

  /**
   * Matching is done on bare file names, because the two sets build their paths differently.
   */
  private Set<String> getNames(Set<File> files) {
    Set<String> names = new HashSet<>();
    for (File f : files) {
      names.add(f.getName());
    }
    return names;
  }

  public File getSessionFolder() {
    return sessionFolder;
  }

  public Timestamp getTime() {
    return time;
  }

  public File groupReportFile() {
    return new File(getSessionFolder(), "group.xml");
  }

  /**
   * Writes a UTF-8 text file holding the filter description, the query count and the options text.
   */
  public void saveDescription(String cognemsFilterDescription, Integer countOfCognems, SessionOptions options) throws IOException {
    FileFuncs.createFile(
        new File(sessionFolder, "data_description.txt"),
        cognemsFilterDescription + "\n Count of queries: " + countOfCognems + "\n" + options.toString(),
        FileFuncs.EncType.UTF8);
  }

  public void saveSlice(@NotNull Cache.Slice slice) throws IOException {
    // The old slice file is removed before the new one is written.
    deleteSlice();
    FileFuncs.serializeToXML(slice, sliceFile(), "", FileFuncs.EncType.UTF8);
  }

  @Nullable
  public Cache.Slice readSlice() throws IOException {
    try {
      // Any IOException while reading, for example from a missing file, is logged and gives null.
      return (Cache.Slice) FileFuncs.deserializeFromXML(sliceFile());
    } catch (IOException e) {
      LOG.warn(e.toString());
      return null;
    }
  }

  public void deleteSlice() throws IOException {
    // The boolean result of delete is ignored, so a slice file that does not exist is not an
    // error.
    sliceFile().delete();
  }

  @NotNull
  private File sliceFile() {
    return new File(sessionFolder, "slice.xml");
  }

  public void saveRegressModel(@NotNull RegressModel model) throws IOException {
    File path = new File(sessionFolder, MODEL_FILENAME);
    // Any previous model.csv is removed before model.save writes the new model.
    if (path.exists())
      path.delete();
    model.save(path);
  }

  @Nullable
  public RegressModel readRegressModel() throws FileNotFoundException, IOException, Exception {
    File path = new File(sessionFolder, MODEL_FILENAME);
    // With no saved model, null is returned instead of calling restore.
    if (!path.exists())
      return null;
    return RegressModel.restore(path);
  }
}
