package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * Registers the global type converters and the app's databases; FlowManager loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(Date.class, new DateConverter());
    new AppDatabasefirecontrol_Database(this);
  }
}
