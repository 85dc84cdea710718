/*
 * Maps TDownload objects to and from the TDownload table, whose three TEXT columns are keyed by
 * urlId. The static properties name each column for queries and for getProperty. The bind methods
 * fill the placeholders of the insert, update and delete SQL returned further down, in the same
 * column order, and loadFromCursor does the reverse when reading rows. exists, the delete
 * statement and the update statement all find a row through the urlId condition.
 */
package com.alrovio.ykr.firecontrol.db.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TDownload_Table extends ModelAdapter<TDownload> {
  public static final Property<String> urlId = new Property<String>(TDownload.class, "urlId");

  public static final Property<String> url = new Property<String>(TDownload.class, "url");

  public static final Property<String> path = new Property<String>(TDownload.class, "path");

  /**
   * The order matches the column list of the insert and update SQL: urlId, url, path.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{urlId,url,path};

  public TDownload_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TDownload> getModelClass() {
    return TDownload.class;
  }

  @Override
  public final TDownload newInstance() {
    return new TDownload();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is backtick-quoted first, so both "url" and "`url`" reach the "`url`" case; any
    // other name, such as a column of another table, throws IllegalArgumentException.
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`urlId`": {
        return urlId;
      }
      case "`url`": {
        return url;
      }
      case "`path`": {
        return path;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");   }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TDownload model) {
    // A null field is put as null, which leaves the column NULL.
    values.put("`urlId`", (model.getUrlId() != null ? model.getUrlId() : null));
    values.put("`url`", (model.getUrl() != null ? model.getUrl() : null));
    values.put("`path`", (model.getPath() != null ? model.getPath() : null));
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TDownload model, int start) {
    // start shifts the placeholders when the statement carries other values first; with start 0,
    // urlId, url and path fill ?1 to ?3 of the insert SQL.
    statement.bindStringOrNull(1 + start, model.getUrlId());
    statement.bindStringOrNull(2 + start, model.getUrl());
    statement.bindStringOrNull(3 + start, model.getPath());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TDownload model) {
    statement.bindStringOrNull(1, model.getUrlId());
    statement.bindStringOrNull(2, model.getUrl());
    statement.bindStringOrNull(3, model.getPath());
    // The fourth placeholder is the WHERE key and takes the model's current urlId, the same value
    // as the SET, so the update hits the row whose key equals urlId at call time.
    statement.bindStringOrNull(4, model.getUrlId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TDownload model) {
    statement.bindStringOrNull(1, model.getUrlId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TDownload model) {
    // Columns are read by name, so their position in the cursor does not matter.
    model.setUrlId(cursor.getStringOrDefault("urlId"));
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setPath(cursor.getStringOrDefault("path"));
  }

  @Override
  public final boolean exists(TDownload model, DatabaseWrapper wrapper) {
    // Counts the rows matching the urlId clause and reports whether the query returns data.
    return SQLite.selectCountOf()
    .from(TDownload.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TDownload model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(urlId.eq(model.getUrlId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TDownload`(`urlId`,`url`,`path`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `TDownload`(`urlId` TEXT, `url` TEXT, `path` TEXT, PRIMARY KEY(`urlId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TDownload` WHERE `urlId`=?";
  }

  @Override
  public final String getTableName() {
    return "`TDownload`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TDownload` SET `urlId`=?,`url`=?,`path`=? WHERE `urlId`=?";
  }
}
