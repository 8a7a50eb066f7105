package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;

/**
 * Callback contract with one method that receives an action event.
 */
interface ActionTarget {

    void onAction(ActionEvent e);
}
