/*
 * Plain data holder for one exercise entry, with public fields and a getter and setter for most of
 * them. The no-argument constructor leaves every field at its default (0 or null), so it can be
 * filled afterwards through the setters or the fields. The full constructor sets all ten fields at
 * once. No method validates or converts anything: values are stored and returned as given.
 */
package ca.zalvorio;

/**
 * Data object for exercise entries; the field names are the JSON keys of the cloud save.
 */
public class ExerciseModel {
    public long id;
    public String name;
    public int type;
    public String description;
    public int caloriesBurned;
    public String duration;
    public String category;
    /**
     * Start and end are held as longs, while duration is a separate String; nothing here derives
     * one from the others.
     */
    public long startTime;
    public long endTime;
    public String timestamp;

    /**
     * Fields stay at their defaults here: id, type, calories and times are 0, and the strings are
     * null.
     */
    public ExerciseModel() {
    }

    /**
     * Each argument is stored unchanged, with no checks, so nulls and negative values pass
     * through.
     */
    public ExerciseModel(long id, String name, int type, String description, int caloriesBurned,
                         String duration, String category, long startTime, long endTime, String timestamp) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.caloriesBurned = caloriesBurned;
        this.duration = duration;
        this.category = category;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timestamp = timestamp;
    }

    /**
     * The getters only return the public fields, which callers can also read or write directly,
     * bypassing the setters.
     */
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    public String getDuration() {
        return duration;
    }

    public String getCategory() {
        return category;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCaloriesBurned(int caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
