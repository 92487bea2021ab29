/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ordi.general.completethesong.activity;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "ordi.general.completethesong.activity.permission.C2D_MESSAGE";
	}
}
