package application.resources;

/**
 * A purpose a visitor can give at the gate.
 */
public class Purpose extends BaseResource {

}
