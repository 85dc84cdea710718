/*
 * DBFlow definition for the "firecontrol" database. It registers model adapters for the download
 * and user tables and declares a persistent version 1 database with consistency checks,
 * foreign-key support and backup turned off.
 */
package com.raizlabs.android.dbflow.config;

import com.alrovio.ykr.firecontrol.db.AppDatabase;
import com.alrovio.ykr.firecontrol.db.table.TDownload_Table;
import com.alrovio.ykr.firecontrol.db.table.TUser_Table;

public final class AppDatabasefirecontrol_Database extends DatabaseDefinition {

  public AppDatabasefirecontrol_Database(DatabaseHolder holder) {
    // Each table adapter is registered with this definition and the shared holder.
    addModelAdapter(new TDownload_Table(this), holder);
    addModelAdapter(new TUser_Table(holder, this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    return 1;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "firecontrol";
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }
}
