package kd.bos.entity.datamodel;

/**
 * Stand-in for the platform's data model of a form.
 */
public interface IDataModel {
}
