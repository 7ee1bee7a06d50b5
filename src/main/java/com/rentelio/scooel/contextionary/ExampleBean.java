package com.rentelio.scooel.contextionary;

/**
 * One line of text in a list: an example context, or a like on the likes screen.
 */
public class ExampleBean {
    private String example;

    public ExampleBean(String example) {
        this.example = example;
    }

    public String getExample() {
        return example;
    }
}
