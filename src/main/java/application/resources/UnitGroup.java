package application.resources;

/**
 * A group of units, such as a tower or wing.
 */
public class UnitGroup extends BaseResource {

}
