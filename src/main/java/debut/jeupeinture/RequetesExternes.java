/*
 * Declares an empty public class with no members.
 */
package debut.jeupeinture;

public class RequetesExternes {

}
