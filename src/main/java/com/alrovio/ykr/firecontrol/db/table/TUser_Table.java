/*
 * Maps TUser objects to and from the TUser table, keyed by id. The static properties name the
 * twelve columns, and company, domainInfo and updateTime are typed properties whose converters
 * come from the registered adapter instance. On writing, the bind methods fill the placeholders of
 * the insert, update and delete SQL in one fixed column order, first turning Company, Domain and
 * Date values into text or a number; loadFromCursor reverses this when reading. The two converter
 * fields and the Date converter taken from the holder are used by the insert and update binds and
 * by loadFromCursor.
 */
package com.alrovio.ykr.firecontrol.db.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.alrovio.ykr.firecontrol.db.convert.CompanyConvert;
import com.alrovio.ykr.firecontrol.db.convert.DomainConvert;
import com.alrovio.ykr.firecontrol.pojo.Company;
import com.alrovio.ykr.firecontrol.pojo.Domain;

import java.util.Date;

public final class TUser_Table extends ModelAdapter<TUser> {
  public static final Property<Long> id = new Property<Long>(TUser.class, "id");

  public static final Property<Long> userId = new Property<Long>(TUser.class, "userId");

  public static final Property<String> platform = new Property<String>(TUser.class, "platform");

  public static final Property<String> platformName = new Property<String>(TUser.class, "platformName");

  public static final Property<String> userPlatform = new Property<String>(TUser.class, "userPlatform");

  public static final Property<String> name = new Property<String>(TUser.class, "name");

  public static final Property<String> photo = new Property<String>(TUser.class, "photo");

  public static final Property<String> imUserId = new Property<String>(TUser.class, "imUserId");

  public static final Property<String> imUserPwd = new Property<String>(TUser.class, "imUserPwd");

  /**
   * The converter is fetched on demand from the adapter that FlowManager holds for the model
   * class, so the property and the bind methods use the same CompanyConvert instance.
   */
  public static final TypeConvertedProperty<String, Company> company = new TypeConvertedProperty<String, Company>(TUser.class, "company", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        TUser_Table adapter = (TUser_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.typeConverterCompanyConvert;
      }
    });

  /**
   * Same lookup as for company, returning the adapter's DomainConvert.
   */
  public static final TypeConvertedProperty<String, Domain> domainInfo = new TypeConvertedProperty<String, Domain>(TUser.class, "domainInfo", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        TUser_Table adapter = (TUser_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.typeConverterDomainConvert;
      }
    });

  /**
   * Returns the Date converter that the constructor took from the database holder; its database
   * side is a Long.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(TUser.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        TUser_Table adapter = (TUser_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterDateConverter;
      }
    });

  /**
   * The order matches the column list of the insert and update SQL and the placeholder numbers
   * used by the bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,userId,platform,platformName,userPlatform,name,photo,imUserId,imUserPwd,company,domainInfo,updateTime};

  /**
   * One converter per adapter instance, used for domainInfo by the insert and update bind methods
   * and by loadFromCursor.
   */
  private final DomainConvert typeConverterDomainConvert = new DomainConvert();

  private final CompanyConvert typeConverterCompanyConvert = new CompanyConvert();

  /**
   * Set once in the constructor, so it stays fixed for the life of the adapter.
   */
  private final DateConverter global_typeConverterDateConverter;

  public TUser_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for Date is cast to DateConverter, so a converter of another class
    // registered for Date would fail here with ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TUser> getModelClass() {
    return TUser.class;
  }

  @Override
  public final TUser newInstance() {
    return new TUser();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted first, so "name" and "`name`" match the same case; unknown names throw
    // IllegalArgumentException.
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`id`": {
        return id;
      }
      case "`userId`": {
        return userId;
      }
      case "`platform`": {
        return platform;
      }
      case "`platformName`": {
        return platformName;
      }
      case "`userPlatform`": {
        return userPlatform;
      }
      case "`name`": {
        // Qualified because the parameter called name hides the static property.
        return TUser_Table.name;
      }
      case "`photo`": {
        return photo;
      }
      case "`imUserId`": {
        return imUserId;
      }
      case "`imUserPwd`": {
        return imUserPwd;
      }
      case "`company`": {
        return company;
      }
      case "`domainInfo`": {
        return domainInfo;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");   }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TUser model) {
    // id and userId are primitives, so they are always put as numbers and never as NULL.
    values.put("`id`", model.getId());
    values.put("`userId`", model.getUserId());
    // Null strings are put as null, which leaves those columns NULL.
    values.put("`platform`", (model.getPlatform() != null ? model.getPlatform() : null));
    values.put("`platformName`", (model.getPlatformName() != null ? model.getPlatformName() : null));
    values.put("`userPlatform`", (model.getUserPlatform() != null ? model.getUserPlatform() : null));
    values.put("`name`", (model.getName() != null ? model.getName() : null));
    values.put("`photo`", (model.getPhoto() != null ? model.getPhoto() : null));
    values.put("`imUserId`", (model.getImUserId() != null ? model.getImUserId() : null));
    values.put("`imUserPwd`", (model.getImUserPwd() != null ?  model.getImUserPwd() : null));
    // The converter is only called for a non-null value; otherwise the column gets NULL.
    String refcompany = null;
    if (model.getCompany() != null) {
      refcompany = typeConverterCompanyConvert.getDBValue(model.getCompany());
    }
    values.put("`company`", refcompany != null ? refcompany : null);
    String refdomainInfo = null;
    if (model.getDomainInfo() != null) {
      refdomainInfo = typeConverterDomainConvert.getDBValue(model.getDomainInfo());
    }
    values.put("`domainInfo`", refdomainInfo != null ? refdomainInfo : null);
    Long refupdateTime = null;
    if (model.getUpdateTime() != null) {
      // Example: a Date holding 1000 milliseconds since the epoch is stored as 1000L.
      refupdateTime = (Long)global_typeConverterDateConverter.getDBValue(model.getUpdateTime());
    }
    values.put("`updateTime`", refupdateTime != null ? refupdateTime : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TUser model, int start) {
    // start offsets every placeholder; with start 0, id goes to ?1 and updateTime to ?12, in the
    // column order of getCompiledStatementQuery.
    statement.bindLong(1 + start, model.getId());
    statement.bindLong(2 + start, model.getUserId());
    statement.bindStringOrNull(3 + start, model.getPlatform());
    statement.bindStringOrNull(4 + start, model.getPlatformName());
    statement.bindStringOrNull(5 + start, model.getUserPlatform());
    statement.bindStringOrNull(6 + start, model.getName());
    statement.bindStringOrNull(7 + start, model.getPhoto());
    statement.bindStringOrNull(8 + start, model.getImUserId());
    statement.bindStringOrNull(9 + start, model.getImUserPwd());
    String refcompany = null;
    // As in bindToInsertValues, a null Company is bound as NULL without calling the converter.
    if (model.getCompany() != null) {
      refcompany = typeConverterCompanyConvert.getDBValue(model.getCompany());
    }
    statement.bindStringOrNull(10 + start, refcompany);
    String refdomainInfo = null;
    if (model.getDomainInfo() != null) {
      refdomainInfo = typeConverterDomainConvert.getDBValue(model.getDomainInfo());
    }
    statement.bindStringOrNull(11 + start, refdomainInfo);
    Long refupdateTime = null;
    if (model.getUpdateTime() != null) {
      refupdateTime = global_typeConverterDateConverter.getDBValue(model.getUpdateTime());
    }
    // bindNumberOrNull binds NULL when the Date was null, unlike the bindLong calls used for id
    // and userId.
    statement.bindNumberOrNull(12 + start, refupdateTime);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TUser model) {
    // Placeholders 1 to 12 are the SET values, in the order of getUpdateStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getUserId());
    statement.bindStringOrNull(3, model.getPlatform());
    statement.bindStringOrNull(4, model.getPlatformName());
    statement.bindStringOrNull(5, model.getUserPlatform());
    statement.bindStringOrNull(6, model.getName());
    statement.bindStringOrNull(7, model.getPhoto());
    statement.bindStringOrNull(8, model.getImUserId());
    statement.bindStringOrNull(9, model.getImUserPwd());
    String refcompany = null;
    if (model.getCompany() != null) {
      refcompany = typeConverterCompanyConvert.getDBValue(model.getCompany());
    }
    statement.bindStringOrNull(10, refcompany);
    String refdomainInfo = null;
    if (model.getDomainInfo() != null) {
      refdomainInfo = typeConverterDomainConvert.getDBValue(model.getDomainInfo());
    }
    statement.bindStringOrNull(11, refdomainInfo);
    Long refupdateTime = null;
    if (model.getUpdateTime() != null) {
      refupdateTime = global_typeConverterDateConverter.getDBValue(model.getUpdateTime());
    }
    statement.bindNumberOrNull(12, refupdateTime);
    // The WHERE key takes the model's current id, the same value as the SET, so the update matches
    // the row whose id equals the model's id at call time; a model whose id is not yet stored
    // changes no row.
    statement.bindLong(13, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TUser model) {
    // Binds the only placeholder of the delete SQL.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TUser model) {
    // Plain columns are read by name; id and userId are primitives, so they always get a number.
    model.setId(cursor.getLongOrDefault("id"));
    model.setUserId(cursor.getLongOrDefault("userId"));
    model.setPlatform(cursor.getStringOrDefault("platform"));
    model.setPlatformName(cursor.getStringOrDefault("platformName"));
    model.setUserPlatform(cursor.getStringOrDefault("userPlatform"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setPhoto(cursor.getStringOrDefault("photo"));
    model.setImUserId(cursor.getStringOrDefault("imUserId"));
    model.setImUserPwd(cursor.getStringOrDefault("imUserPwd"));
    // getColumnIndex gives -1 when the cursor lacks the column; then, as for a NULL value, the
    // converter is called with null and its own null handling decides the field.
    int index_company = cursor.getColumnIndex("company");
    if (index_company != -1 && !cursor.isNull(index_company)) {
      model.setCompany(typeConverterCompanyConvert.getModelValue((String) cursor.getString(index_company)));
    } else {
      model.setCompany(typeConverterCompanyConvert.getModelValue(null));
    }
    int index_domainInfo = cursor.getColumnIndex("domainInfo");
    if (index_domainInfo != -1 && !cursor.isNull(index_domainInfo)) {
      model.setDomainInfo(typeConverterDomainConvert.getModelValue((String) cursor.getString(index_domainInfo)));
    } else {
      model.setDomainInfo(typeConverterDomainConvert.getModelValue(null));
    }
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      // The stored value is read back as a long and rebuilt into a Date; for example, 1000 becomes
      // the Date 1000 milliseconds after the epoch.
      model.setUpdateTime(global_typeConverterDateConverter.getModelValue((Long) cursor.getLong(index_updateTime)));
    } else {
      // DateConverter turns null into a null Date.
      model.setUpdateTime(global_typeConverterDateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(TUser model, DatabaseWrapper wrapper) {
    // Counts the rows matching the id clause and reports whether the query returns data.
    return SQLite.selectCountOf()
    .from(TUser.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TUser model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches on id only; userId plays no part in finding a row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TUser`(`id`,`userId`,`platform`,`platformName`,`userPlatform`,`name`,`photo`,`imUserId`,`imUserPwd`,`company`,`domainInfo`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // updateTime is declared TEXT while the binds pass numbers, so SQLite's TEXT affinity stores
    // the number as text; getLong in loadFromCursor converts it back.
    return "CREATE TABLE IF NOT EXISTS `TUser`(`id` INTEGER, `userId` INTEGER, `platform` TEXT, `platformName` TEXT, `userPlatform` TEXT, `name` TEXT, `photo` TEXT, `imUserId` TEXT, `imUserPwd` TEXT, `company` TEXT, `domainInfo` TEXT, `updateTime` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes by id alone, the same key that exists and the update use.
    return "DELETE FROM `TUser` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, in the same quoted form that the SQL strings use.
    return "`TUser`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TUser` SET `id`=?,`userId`=?,`platform`=?,`platformName`=?,`userPlatform`=?,`name`=?,`photo`=?,`imUserId`=?,`imUserPwd`=?,`company`=?,`domainInfo`=?,`updateTime`=? WHERE `id`=?";
  }
}
