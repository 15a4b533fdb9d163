#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called by pom.xml at generate-sources):
# unpacks the AARs, puts their classes on the class paths, makes R with Debian's aapt and the
# .ap_ that Robolectric reads, and writes the certificate and hosts file of the server stand-in.
# Arguments: main AARs, test AARs (path lists), the android-all jar, the stand-in's loopback address.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
IFS=: read -ra MAIN <<< "$1"
IFS=: read -ra TEST <<< "$2"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/stub"

unpack() {  # $1 aar; prints its folder
  local d="$T/aar/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    # aapt 1 does not know <id name="x"/> in values
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  echo "$d"
}

classes() {  # $1 aar folder, $2 class folder
  for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  return 0
}

RES=() PKGS=()
for a in "${MAIN[@]}"; do
  d=$(unpack "$a"); classes "$d" "$T/classes"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "${TEST[@]}"; do
  case " ${MAIN[*]} " in *" $a "*) ;; *) classes "$(unpack "$a")" "$T/test-classes" ;; esac
done

PKGS+=(com.obrelix)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/motoboy.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/motoboy.ap_
android_custom_package=com.obrelix.motoboy
EOF
echo "org.robolectric\:android-all\:15-robolectric-14663667-2=$3" > "$T/test-classes/robolectric-deps.properties"

# the server stand-in (stubs/) answers as motoboy-server.example on this loopback address
echo "$4 motoboy-server.example" > "$T/stub/hosts"
if [ ! -f "$T/stub/truststore.p12" ]; then
  keytool -genkeypair -keystore "$T/stub/keystore.p12" -storepass changeit -alias stub -keyalg RSA -validity 3650 \
    -dname CN=motoboy-server.example -ext SAN=dns:motoboy-server.example >/dev/null 2>&1
  keytool -exportcert -keystore "$T/stub/keystore.p12" -storepass changeit -alias stub -file "$T/stub/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$T/stub/truststore.p12" -storepass changeit -alias stub -file "$T/stub/stub.cer" >/dev/null 2>&1
fi
