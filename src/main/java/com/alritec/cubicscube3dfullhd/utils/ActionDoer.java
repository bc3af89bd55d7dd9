package com.alritec.cubicscube3dfullhd.utils;

import java.io.Serializable;

/**
 * An action handed to another part to run later; Serializable so a dialog can keep it in its saved
 * state.
 */
public interface ActionDoer extends Serializable {

    void justdoit();
}
