/*
 * A single tutorial slide that Java serialization can carry. The instruction flag decides whether
 * the text fields or the title and image are the ones that apply.
 */
package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * A tutorial slide: a title with an image name, or, when instruction is set, an HTML text.
 */
public class TutorialModel implements Serializable {

    private String title;
    private String img;
    /**
     * A primitive boolean, false when unset, so a slide shows a title and image unless the flag is
     * set.
     */
    private boolean instruction;
    private String instructionText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean getInstruction() {
        return instruction;
    }

    public void setInstruction(boolean instruction) {
        this.instruction = instruction;
    }

    /**
     * Image slides leave this unused and rely on title and img instead.
     */
    public String getInstructionText() {
        return instructionText;
    }

    public void setInstructionText(String instructionText) {
        this.instructionText = instructionText;
    }
}
