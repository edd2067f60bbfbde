package net.selrara.spotlight;

/**
 * This class simply provides a trigger to kick-start the generation of DataBinding related classes.
 */
public class DataBindingTriggerClass {
}
