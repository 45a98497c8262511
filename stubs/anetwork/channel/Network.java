// Stand-in for the anetwork SDK: requests go to the content stand-in's loopback listener over plain HTTP.
package anetwork.channel;

public interface Network {
}
