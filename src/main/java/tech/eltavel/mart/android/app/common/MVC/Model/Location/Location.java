package tech.eltavel.mart.android.app.common.MVC.Model.Location;

import java.io.Serializable;

/**
 * A place found by a location search (ManualLocationScreen keeps a list of them).
 */
public class Location implements Serializable {

}
